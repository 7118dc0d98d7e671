/*
 * Maps each ConsentType to a ConsentValue and packs that map into a string with one character per
 * type, in enum order. A ConsentState pairs such a map with the source that set it. canOverride
 * compares two sources, and isGranted treats a type that is missing from the map as granted.
 */
package measurement;

import java.util.EnumMap;
import java.util.Map;

/** Consent per type and the source that set it (a lower source wins, 100 = none). */
public final class ConsentState {

    // stored form: one character per ConsentType, '-' unset, '1' granted, '0' denied
    private static final String CODES = "-10";

    public final Map<ConsentType, ConsentValue> consents;
    public final int source;

    public ConsentState(Map<ConsentType, ConsentValue> consents, int source) {
        this.consents = consents;
        this.source = source;
    }

    public ConsentState(int source) {
        this(new EnumMap<>(ConsentType.class), source);
    }

    /**
     * Equal sources also pass, so a source may replace its own earlier setting.
     */
    public static boolean canOverride(int newSource, int storedSource) {
        return newSource <= storedSource;
    }

    public boolean isGranted(ConsentType type) {
        return consents.get(type) != ConsentValue.DENIED;
    }

    static String encode(Map<ConsentType, ConsentValue> consents) {
        StringBuilder text = new StringBuilder();
        for (ConsentType type : ConsentType.values()) {
            ConsentValue value = consents.get(type);
            text.append(value == null ? '-' : CODES.charAt(value.ordinal()));
        }
        return text.toString();
    }

    static Map<ConsentType, ConsentValue> decode(String text) {
        Map<ConsentType, ConsentValue> consents = new EnumMap<>(ConsentType.class);
        // A shorter string leaves the remaining types out of the map, and a character not in CODES
        // becomes UNINITIALIZED, so "1x" gives AD_STORAGE GRANTED, ANALYTICS_STORAGE
        // UNINITIALIZED, and no entry for AD_USER_DATA.
        for (int i = 0; i < Math.min(text.length(), ConsentType.values().length); i++) {
            int code = CODES.indexOf(text.charAt(i));
            consents.put(ConsentType.values()[i], code < 0 ? ConsentValue.UNINITIALIZED : ConsentValue.values()[code]);
        }
        return consents;
    }
}
