package util.result;

import T0.b_2;
import Z0.l_2;

abstract class ThrowableUtils {
    public static final void addSuppressedException(Throwable throwable, Throwable exception) {
        l_2.e(throwable, "<this>");
        l_2.e(exception, "exception");
        // A throwable is never attached to itself as suppressed
        if (throwable != exception) {
            b_2.a.a(throwable, exception);
        }
    }
}
