/*
 * A single-constant enum, so the empty context has exactly one instance.
 */
package scopes;

// The context with nothing in it.
public enum EmptyContext {
    INSTANCE
}
