/*
 * formats starts at 0 and is set directly; the constructor argument is ignored.
 */
package builders;

// Builds the options part of a log event.
public class OptionsBuilder {
    public int formats;

    public OptionsBuilder(int unused) {
    }
}
