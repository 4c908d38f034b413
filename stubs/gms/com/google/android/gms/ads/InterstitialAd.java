/*
 * Stand-in for Google's full-screen ad (see AdListener): show() opens a plain dialog standing for
 * the ad, whose buttons leave the app through the ad (onAdLeftApplication) or close it (onAdClosed).
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = adUnitId != null && !adUnitId.isEmpty();
                if (loaded) {
                    listener.onAdLoaded();
                } else {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /**
     * Opens the dialog even when no ad has loaded and leaves loaded true afterwards, unlike
     * Google's InterstitialAd, which shows only a loaded ad, once per load.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setTitle("Sponsor ad")
                .setMessage(adUnitId)
                .setCancelable(false)
                .setPositiveButton("Visit sponsor", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdLeftApplication();
                    }
                })
                .setNegativeButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onAdClosed();
                    }
                })
                .show();
        listener.onAdOpened();
    }
}
