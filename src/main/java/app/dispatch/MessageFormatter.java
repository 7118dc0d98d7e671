/*
 * A static helper that fills %s placeholders and does not throw on a count mismatch or on an
 * argument whose toString fails.
 */
package app.dispatch;

public final class MessageFormatter {

    private MessageFormatter() {
    }

    // Each %s takes the next argument; arguments left over go in [..] at the end. Never throws.
    public static String lenientFormat(String template, Object... args) {
        if (args == null) {
            args = new Object[0];
        }
        StringBuilder out = new StringBuilder();
        // String.valueOf turns a null template into "null".
        String rest = String.valueOf(template);
        int i = 0;
        int at;
        // Template "a %s b %s" with the single argument 1 gives "a 1 b %s"; with arguments 1, 2, 3
        // it gives "a 1 b 2 [3]".
        while (i < args.length && (at = rest.indexOf("%s")) >= 0) {
            out.append(rest, 0, at).append(describe(args[i++]));
            rest = rest.substring(at + 2);
        }
        out.append(rest);
        if (i < args.length) {
            out.append(" [").append(describe(args[i++]));
            while (i < args.length) {
                out.append(", ").append(describe(args[i++]));
            }
            out.append(']');
        }
        return out.toString();
    }

    private static String describe(Object arg) {
        try {
            return String.valueOf(arg);
        } catch (RuntimeException e) {
            // When toString throws, the argument is shown by class name and identity hash,
            // together with the exception's class.
            return "<" + arg.getClass().getName() + "@" + Integer.toHexString(System.identityHashCode(arg))
                    + " threw " + e.getClass().getName() + ">";
        }
    }
}
