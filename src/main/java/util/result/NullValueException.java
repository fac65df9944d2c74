/*
 * NullPointerException subtype with no message or state of its own.
 */
package util.result;

public class NullValueException extends NullPointerException {
}
