/*
 * Single sentinel object that SynchronizedLazy stores until its value is computed.
 */
package util.result;

public final class UninitializedMarker {
    public static final UninitializedMarker INSTANCE = new UninitializedMarker();

    private UninitializedMarker() {
    }
}
