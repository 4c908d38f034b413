package com.norvivel.tezwallet.Utils;

import android.app.ProgressDialog;

/**
 * Holds the progress dialog shown while a request runs.
 */
public class ProgressDialogHelper {

    static ProgressDialog progressDialog;

    public static void hide() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }
}
