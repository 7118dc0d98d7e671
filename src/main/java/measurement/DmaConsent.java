/*
 * Holds the ad_user_data consent and its source. It can be built from a stored string, from a
 * Bundle the consent tool reports, or from raw values, and it is written back in the same stored
 * form. Both factories leave regionApplies and details null.
 */
package measurement;

import android.os.Bundle;

import java.util.Collections;
import java.util.Map;

/** The DMA consent (ad_user_data), its source, and what the consent tool reported with it. */
public final class DmaConsent {

    public final Map<ConsentType, ConsentValue> consents;
    public final int source;
    public final Boolean regionApplies;
    public final String details;

    public DmaConsent(Map<ConsentType, ConsentValue> consents, int source, Boolean regionApplies, String details) {
        this.consents = consents;
        this.source = source;
        this.regionApplies = regionApplies;
        this.details = details;
    }

    public DmaConsent(Boolean adUserData, int source, Boolean regionApplies, String details) {
        // null maps to UNINITIALIZED, true to GRANTED and false to DENIED; the singleton map
        // cannot be changed afterwards.
        this(Collections.singletonMap(ConsentType.AD_USER_DATA, adUserData == null ? ConsentValue.UNINITIALIZED
                : adUserData ? ConsentValue.GRANTED : ConsentValue.DENIED), source, regionApplies, details);
    }

    // stored form "<source>:<consent code>"; missing is source 100 with nothing set
    public static DmaConsent fromString(String text) {
        int colon = text == null ? -1 : text.indexOf(':');
        if (colon < 0) {
            return new DmaConsent((Boolean) null, 100, null, null);
        }
        // "12:--1" gives source 12 with AD_USER_DATA GRANTED; a non-numeric prefix throws
        // NumberFormatException.
        return new DmaConsent(ConsentState.decode(text.substring(colon + 1)), Integer.parseInt(text.substring(0, colon)), null, null);
    }

    public static DmaConsent fromBundle(int source, Bundle bundle) {
        String value = bundle.getString("ad_user_data");
        // Any value other than exactly "granted" or "denied", including a missing key, leaves the
        // consent UNINITIALIZED.
        return new DmaConsent("granted".equals(value) ? Boolean.TRUE : "denied".equals(value) ? Boolean.FALSE : null, source, null, null);
    }

    String encode() {
        // Every type is written, so source 30 with ad_user_data granted becomes "30:--1".
        return source + ":" + ConsentState.encode(consents);
    }
}
