/*
 * Holds only the AuthState given at construction.
 */
package auth;

// Hands authentication outcomes to its state's callback.
public class AuthHandler {

    public final AuthState state;

    public AuthHandler(AuthState state) {
        this.state = state;
    }
}
