package util.result;

import Y0.a_2;
import Z0.l_2;

abstract class LazyKt {
    public static final Lazy lazy(a_2 initializer) {
        l_2.e(initializer, "initializer");
        // Mask bit 2 drops the lock argument, so the instance locks on itself
        return new SynchronizedLazy(initializer, null, 2, null);
    }
}
