package auth;

// The outcome of a successful authentication; callers extend it with their data.
public class AuthResult {
}
