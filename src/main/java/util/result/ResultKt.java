/*
 * failure wraps a throwable as a Result failure. throwOnFailure rethrows the wrapped throwable
 * unchanged, checked exceptions included, and does nothing for a success value.
 */
package util.result;

import kotlin.jvm.internal.Intrinsics;

public abstract class ResultKt {

    public static final Object failure(Throwable exception) {
        Intrinsics.checkNotNullParameter(exception, "exception");
        return new Result.Failure(exception);
    }

    public static final void throwOnFailure(Object result) {
        try {
            if (result instanceof Result.Failure) {
                throw ((Result.Failure) result).exception;
            }
        } catch (Throwable thrown) {
            // The catch sees only the throwable thrown just above, and sneakyThrow passes it on
            // without wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
