/*
 * Static helpers the screens share: a request queue built on first use, a connectivity check,
 * OK-only alert dialogs, the app's version name, and intents to rate the app in the store or share
 * an invite text. The request queue is the only state; it is created once from the application
 * context and returned on every later call.
 */
package com.norvivel.tezwallet.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.norvivel.tezwallet.R;

/**
 * Network check, the shared request queue, the app's dialogs and the share and store intents.
 */
public class CommonUtils {

    private static RequestQueue requestQueue;

    /** The one request queue that all screens share, so its threads start once. */
    public static RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            // Built from the application context, so the queue, which outlives any one screen,
            // holds no activity.
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        // No active network gives null and counts as offline; a network that exists but is not
        // connected also gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void showMessage(Activity activity, String message, String title) {
        showAlert(activity, message, title);
    }

    public static void showErrorMessage(Activity activity, String message, String title) {
        // An empty title becomes "Error"; a null title throws NullPointerException at equals.
        showAlert(activity, message, title.equals("") ? "Error" : title);
    }

    public static void showAlert(Activity activity, String message, String title) {
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Falls back to "" when the package manager does not find the app's own package.
            return "";
        }
    }

    public static void showRateDialog(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_text)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                })
                .setNegativeButton(R.string.rate_later, null)
                .show();
    }

    public static void showInvite(Activity activity, String code) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // invite_text receives the code and then the package name as format arguments; with the
        // login id as code the text contains "refer code <id>:".
        intent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.invite_text, code, activity.getPackageName()));
        activity.startActivity(intent);
    }

    public static void showPolicy(Activity activity) {
        showAlert(activity, activity.getString(R.string.policy_text), activity.getString(R.string.policy));
    }

    public static void showHelp(Activity activity) {
        showAlert(activity, activity.getString(R.string.help_text), activity.getString(R.string.help));
    }
}
