/*
 * Stand-in for Google sign-in (Play services), which can't be had here: only what the app calls.
 * The sign-in screen is not rebuilt. getSignInIntent gives an intent for the request; the data
 * that comes back carries the chosen account as the string extras "account_id", "display_name",
 * "email" and "photo_url". An answer with an account id signs that account in on this device
 * (kept in the "gms_signin" preferences), which silentSignIn then answers with at once.
 */
package com.google.android.gms.auth.api;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;

public final class Auth {

    public static final Object GOOGLE_SIGN_IN_API = "Auth.GOOGLE_SIGN_IN_API";
    public static final SignInApi GoogleSignInApi = new SignInApi();

    public static final class SignInApi {

        private static final String[] KEYS = {"account_id", "display_name", "email", "photo_url"};
        private GoogleApiClient pendingClient;

        public Intent getSignInIntent(GoogleApiClient client) {
            pendingClient = client;
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String[] values = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                values[i] = data == null ? null : data.getStringExtra(KEYS[i]);
            }
            if (TextUtils.isEmpty(values[0])) {
                return new GoogleSignInResult(null);
            }
            if (pendingClient != null) {
                SharedPreferences.Editor editor = preferences(pendingClient).edit();
                for (int i = 0; i < KEYS.length; i++) {
                    editor.putString(KEYS[i], values[i]);
                }
                editor.apply();
            }
            return new GoogleSignInResult(account(values));
        }

        public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
            SharedPreferences preferences = preferences(client);
            String[] values = new String[KEYS.length];
            for (int i = 0; i < KEYS.length; i++) {
                values[i] = preferences.getString(KEYS[i], null);
            }
            return new OptionalPendingResult<GoogleSignInResult>(
                    new GoogleSignInResult(values[0] == null ? null : account(values)));
        }

        private static GoogleSignInAccount account(String[] values) {
            return new GoogleSignInAccount(values[0], values[1], values[2],
                    TextUtils.isEmpty(values[3]) ? null : Uri.parse(values[3]));
        }

        private static SharedPreferences preferences(GoogleApiClient client) {
            return client.getContext().getSharedPreferences("gms_signin", Context.MODE_PRIVATE);
        }
    }
}
