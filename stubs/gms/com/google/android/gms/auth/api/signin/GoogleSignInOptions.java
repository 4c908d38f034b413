/* Stand-in for Google sign-in's options (see Auth): the scopes that a sign-in asks for. */
package com.google.android.gms.auth.api.signin;

/**
 * Holds the requested scope names; requestEmail here keeps only the first scope plus "email",
 * whereas Play services adds email to every scope already requested.
 */
public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new String[]{"profile"});

    private final String[] scopes;

    private GoogleSignInOptions(String[] scopes) {
        this.scopes = scopes;
    }

    public String[] getScopeArray() { return scopes.clone(); }

    public static final class Builder {

        private String[] scopes;

        public Builder(GoogleSignInOptions options) {
            scopes = options.scopes;
        }

        public Builder requestEmail() {
            scopes = new String[]{scopes[0], "email"};
            return this;
        }

        public GoogleSignInOptions build() { return new GoogleSignInOptions(scopes); }
    }
}
