/*
 * Holds a class with a major and a minor number, all three fields final and set only by the
 * constructor.
 */
package app.parse;

public class ClassEntry {
    public final int major;
    public final int minor;
    public final Class type;

    public ClassEntry(Class ofType, int majorNumber, int minorNumber) {
        this.type = ofType;
        this.major = majorNumber;
        this.minor = minorNumber;
    }
}
