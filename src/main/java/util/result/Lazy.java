/*
 * Value computed on first request; isInitialized tells whether that has happened yet.
 */
package util.result;

public interface Lazy {
    boolean isInitialized();
    Object getValue();
}
