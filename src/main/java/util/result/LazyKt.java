/*
 * Creates a Lazy whose initializer runs under a lock on the lazy object itself, because mask 2
 * makes the constructor ignore the lock argument.
 */
package util.result;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

abstract class LazyKt {
    public static final Lazy lazy(Function0 initializer) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        return new SynchronizedLazy(initializer, null, 2, null);
    }
}
