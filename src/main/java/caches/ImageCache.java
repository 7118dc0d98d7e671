/*
 * One static concurrent map shared across the process; the private constructor prevents instances.
 */
package caches;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ImageCache {
    public static final Map<Object, Object> entries = new ConcurrentHashMap<>();

    private ImageCache() {
    }
}
