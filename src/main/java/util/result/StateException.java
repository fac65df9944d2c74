/*
 * RuntimeException subtype that carries only a message.
 */
package util.result;

public final class StateException extends RuntimeException {
    public StateException(String s) {
        super(s);
    }
}
