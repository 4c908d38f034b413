/* Stand-in for Google sign-in's result (see Auth): successful when it holds an account. */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Result;

public class GoogleSignInResult implements Result {

    private final GoogleSignInAccount account;

    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() { return account != null; }
    public GoogleSignInAccount getSignInAccount() { return account; }
}
