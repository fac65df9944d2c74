package util.result;

import Y0.a_2;
import Z0.g_2;
import Z0.l_2;

import java.io.Serializable;

final class SynchronizedLazy implements Lazy, Serializable {
    private volatile Object _value;
    private a_2 initializer;
    private final Object lock;

    public SynchronizedLazy(a_2 initializer, Object lock) {
        l_2.e(initializer, "initializer");
        this.initializer = initializer;
        this._value = UninitializedMarker.INSTANCE;
        // With no lock given, the instance itself is the monitor
        this.lock = lock == null ? this : lock;
    }

    @Override
    public boolean isInitialized() {
        return this._value != UninitializedMarker.INSTANCE;
    }

    @Override
    public Object getValue() {
        Object _v1 = this._value;
        UninitializedMarker uninitializedMarker = UninitializedMarker.INSTANCE;
        // Fast path: once set, readers skip the lock; volatile makes the write visible
        if (_v1 != uninitializedMarker) {
            return _v1;
        }
        synchronized (this.lock) {
            Object _v2 = this._value;
            // Re-check under the lock; a thread that waited reuses the first result
            if (_v2 == uninitializedMarker) {
                a_2 function0 = this.initializer;
                l_2.b(function0);
                _v2 = function0.b();
                this._value = _v2;
                // Released after use so whatever it references can be collected
                this.initializer = null;
            }
            return _v2;
        }
    }

    public String toString() {
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }

    public SynchronizedLazy(a_2 initializer, Object lock, int mask, g_2 defaultConstructorMarker) {
        this(initializer, (mask & 2) != 0 ? null : lock);
    }
}
