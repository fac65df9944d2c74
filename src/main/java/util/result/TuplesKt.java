/*
 * Builds a Pair from two values, in the style of a to b.
 */
package util.result;

public abstract class TuplesKt {
    public static final Pair to(Object first, Object second) {
        return new Pair(first, second);
    }
}
