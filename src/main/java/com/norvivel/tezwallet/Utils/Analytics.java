package com.norvivel.tezwallet.Utils;

import android.app.Activity;
import android.util.Log;

/**
 * Records the user's clicks in the log, with the name of the screen they happened on.
 */
public class Analytics {

    public static void logClick(Activity activity) {
        Log.i("Analytics", "click on " + activity.getClass().getSimpleName());
    }
}
