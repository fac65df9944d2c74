/*
 * Records exception as suppressed by throwable through the platform implementation. The call is
 * skipped when both are the same object, because a throwable cannot suppress itself.
 */
package util.result;

import kotlin.internal.PlatformImplementationsKt;
import kotlin.jvm.internal.Intrinsics;

abstract class ThrowableUtils {
    public static final void addSuppressedException(Throwable throwable, Throwable exception) {
        Intrinsics.checkNotNullParameter(throwable, "<this>");
        Intrinsics.checkNotNullParameter(exception, "exception");
        if (throwable != exception) {
            PlatformImplementationsKt.IMPLEMENTATIONS.addSuppressed(throwable, exception);
        }
    }
}
