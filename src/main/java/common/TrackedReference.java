/*
 * Adds itself to registry in the constructor, and the set keeps it reachable; a phantom reference
 * that is itself collected is never enqueued.
 */
package common;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

// A phantom reference kept in registry until the queue hands it back; cleanup is the resource
// tied to the referent and must not be null.
public class TrackedReference extends PhantomReference<Object> {

    public final Set<TrackedReference> registry;
    public final Object cleanup;

    public TrackedReference(Object referent, ReferenceQueue<Object> queue, Set<TrackedReference> registry, Object cleanup) {
        super(referent, queue);
        this.registry = registry;
        this.cleanup = cleanup;
        registry.add(this);
    }
}
