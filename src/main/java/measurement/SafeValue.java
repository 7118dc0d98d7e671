/*
 * Wraps a string whose toString returns it unchanged, so logging prints the raw value.
 */
package measurement;

/** A value that may go into a log line. */
public final class SafeValue {

    public final String value;

    public SafeValue(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
