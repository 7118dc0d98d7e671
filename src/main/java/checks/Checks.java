/*
 * Static guards that return the checked value where there is one, so a call can be used inline in
 * an assignment.
 */
package checks;

// Argument and state checks that throw the usual unchecked exceptions.
public final class Checks {

    private Checks() {
    }

    public static <T> T checkNotNull(T ref) {
        if (ref == null) {
            throw new NullPointerException("null reference");
        }
        return ref;
    }

    public static void checkState(boolean expression) {
        if (!expression) {
            // No message is attached to this exception.
            throw new IllegalStateException();
        }
    }

    public static String checkNotEmpty(String string) {
        // An empty string fails just as null does.
        if (string == null || string.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        return string;
    }

    public static void checkArgument(boolean expression) {
        if (!expression) {
            throw new IllegalArgumentException();
        }
    }
}
