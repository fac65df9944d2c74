/*
 * Single shared no-content value whose toString prints kotlin.Unit.
 */
package util.result;

public final class UnitValue {
    public static final UnitValue INSTANCE = new UnitValue();

    public String toString() {
        return "kotlin.Unit";
    }

    private UnitValue() {
    }
}
