/*
 * onAuthenticationSucceeded ignores its result and writes one INFO line to the AuthCallback
 * logger.
 */
package auth;

import java.util.logging.Logger;

// Callers extend it; by default an outcome is only logged.
public class DefaultAuthCallback {

    public void onAuthenticationSucceeded(AuthResult result) {
        Logger.getLogger("AuthCallback").info("Authentication succeeded");
    }
}
