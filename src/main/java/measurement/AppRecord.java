/*
 * Per-app state keyed by appId. The instance id is a random UUID made when the record is created,
 * so every new record gets a new id.
 */
package measurement;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** What the engine keeps for one app. */
public final class AppRecord {

    public final String appId;
    // property name -> stored conditional property
    public final Map<String, ConditionalProperty> conditionalProperties = new HashMap<>();
    public final String appInstanceId = UUID.randomUUID().toString();
    // the default-parameter Bundle the client sent last
    public Bundle storedConfig;

    public AppRecord(String appId) {
        this.appId = appId;
    }
}
