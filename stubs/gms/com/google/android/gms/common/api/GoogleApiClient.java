/* Stand-in for Play services' API client (see Auth): it keeps the context the sign-in state lives in. */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Context;

/**
 * Keeps only the builder's context for the sign-in preferences; enableAutoManage and addApi ignore
 * their arguments here, whereas Play services registers the API and listener.
 */
public class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    private final Context context;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() { return context; }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(Activity activity, OnConnectionFailedListener listener) { return this; }
        public Builder addApi(Object api, Object options) { return this; }
        public GoogleApiClient build() { return new GoogleApiClient(context); }
    }
}
