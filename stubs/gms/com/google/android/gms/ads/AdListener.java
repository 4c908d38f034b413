/*
 * Stand-in for Google's mobile ads, which can't be had here: only what the app calls. No ad is
 * fetched: a load answers on the main thread, after the caller returns, with onAdLoaded, or with
 * onAdFailedToLoad(ERROR_CODE_NO_FILL) when the ad unit id is empty.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdLoaded() {
    }

    public void onAdOpened() {
    }
}
