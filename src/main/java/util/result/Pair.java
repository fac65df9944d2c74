/*
 * Serializable pair holding two final values that may be null. equals compares both parts with
 * Intrinsics.areEqual, which accepts nulls, and toString prints "(a, b)". component1 and
 * component2 return the same values as getFirst and getSecond.
 */
package util.result;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public final class Pair implements Serializable {
    private final Object first;
    private final Object second;

    public Pair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }

    public final Object getFirst() {
        return this.first;
    }

    public final Object getSecond() {
        return this.second;
    }

    public final Object component1() {
        return this.first;
    }

    public final Object component2() {
        return this.second;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) other;
        if (!Intrinsics.areEqual(this.first, pair.first)) {
            return false;
        }
        if (!Intrinsics.areEqual(this.second, pair.second)) {
            return false;
        }
        return true;
    }

    /**
     * Combines the hashes as 31 times the first plus the second, with null counting as 0, so a
     * first hash of 2 and a second of 5 give 67.
     */
    public int hashCode() {
        int hashCode = (this.first == null ? 0 : this.first.hashCode()) * 31;
        return hashCode + (this.second != null ? this.second.hashCode() : 0);
    }

    public String toString() {
        return "(" + this.first + ", " + this.second + ')';
    }
}
