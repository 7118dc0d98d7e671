/*
 * ORs the format flags into one mask, so duplicates add nothing and an empty array gives 0; for
 * example, {1, 4, 1} gives 5.
 */
package scanner;

public final class OptionConverter {
    private OptionConverter() {
    }

    // Combines the session's format flags into the one mask that is logged.
    public static int convert(int[] options) {
        int formats = 0;
        for (int format : options) {
            formats |= format;
        }
        return formats;
    }
}
