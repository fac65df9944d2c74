/*
 * RuntimeException subtype adding no message, fields or behaviour of its own.
 */
package util.result;

public class WrappedRuntimeException extends RuntimeException {
}
