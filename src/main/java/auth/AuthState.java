/*
 * A mutable holder of the one callback that authentication outcomes go to.
 */
package auth;

public class AuthState {

    // null until set by the caller or, on first use, a DefaultAuthCallback
    public DefaultAuthCallback callback;
}
