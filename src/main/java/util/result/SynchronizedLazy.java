/*
 * Lazy value that uses double-checked locking. The volatile _value starts as the
 * UninitializedMarker sentinel, and getValue returns it without locking once it is set. Otherwise
 * getValue rechecks inside the lock, runs the initializer and stores the result. The sentinel, not
 * null, marks the empty state, so an initializer that returns null still counts as initialized.
 */
package util.result;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

final class SynchronizedLazy implements Lazy, Serializable {
    private volatile Object _value;
    private Function0 initializer;
    private final Object lock;

    public SynchronizedLazy(Function0 initializer, Object lock) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this._value = UninitializedMarker.INSTANCE;
        // A null lock makes the instance lock on itself.
        this.lock = lock == null ? this : lock;
    }

    @Override
    public boolean isInitialized() {
        return this._value != UninitializedMarker.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object _v1 = this._value;
        if (_v1 != UninitializedMarker.INSTANCE) {
            return _v1;
        }
        synchronized (this.lock) {
            Object _v2 = this._value;
            if (_v2 == UninitializedMarker.INSTANCE) {
                Intrinsics.checkNotNull(this.initializer);
                _v2 = this.initializer.invoke();
                // The value is stored before the initializer is dropped. If invoke throws, both
                // stay as they were and the next getValue runs the initializer again.
                this._value = _v2;
                this.initializer = null;
            }
            return _v2;
        }
    }

    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazy(Function0 initializer, Object lock, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of mask discards the passed lock, which is how LazyKt's call ends up locking on
        // the instance.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }
}
