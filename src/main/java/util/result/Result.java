/*
 * Models a result as a plain Object: a success is the value itself, and a failure is a Failure
 * wrapping a non-null Throwable. isFailure and exceptionOrNull tell the two apart with instanceof,
 * so any value that is not a Failure counts as success, null included. Result is abstract and only
 * carries static helpers and the Companion holder.
 */
package util.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public abstract class Result implements Serializable {
    public static final CompanionObject Companion = new CompanionObject(null);

    public static final Throwable exceptionOrNull(Object result) {
        if (result instanceof Failure) {
            return ((Failure) result).exception;
        }
        return null;
    }

    public static final boolean isFailure(Object result) {
        return result instanceof Failure;
    }

    public static Object success(Object value) {
        return value;
    }

    /**
     * Two Failures are equal when their exceptions are equal, and hashCode follows the exception
     * so that it agrees with equals.
     */
    public static final class Failure implements Serializable {
        public final Throwable exception;

        public Failure(Throwable exception) {
            Intrinsics.checkNotNullParameter(exception, "exception");
            this.exception = exception;
        }

        public boolean equals(Object other) {
            return (other instanceof Failure) && Intrinsics.areEqual(this.exception, ((Failure) other).exception);
        }

        public int hashCode() {
            return this.exception.hashCode();
        }

        public String toString() {
            return "Failure(" + this.exception + ')';
        }
    }

    public static final class CompanionObject {
        private CompanionObject() {
        }

        /**
         * The marker parameter is ignored and only selects this public constructor.
         */
        public CompanionObject(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
