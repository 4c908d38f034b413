/*
 * Finds which of the given runtime permissions the activity still lacks and requests only those,
 * first showing an OK-only rationale dialog when the system asks for one. It then turns the
 * system's answer into one of the PermissionCallbacks calls. The activity must implement
 * PermissionCallbacks, because the constructor casts it. requestPermissions starts a round, and
 * the activity must pass its onRequestPermissionsResult arguments to handlePermissionResult.
 */
package com.norvivel.tezwallet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for runtime permissions for an activity that implements {@link PermissionCallbacks} and
 * reports the answer to it.
 */
public class PermissionHelper {

    private Activity activity;
    private PermissionCallbacks callbacks;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
        // Throws ClassCastException when the activity does not implement the interface.
        this.callbacks = (PermissionCallbacks) activity;
    }

    public void requestPermissions(ArrayList<String> permissions, String rationale, final int requestCode) {
        final ArrayList<String> missing = new ArrayList<String>();
        boolean showRationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // One missing permission that wants a rationale is enough to show the dialog for
                // the whole batch.
                showRationale |= ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
            }
        }

        // Nothing missing: answers at once with onPermissionGranted only, with no system dialog
        // and no onPermissionsGranted.
        if (missing.isEmpty()) {
            callbacks.onPermissionGranted(requestCode);
        } else if (showRationale) {
            // Not cancelable, so OK is the only way out, and it goes on to the system request.
            new AlertDialog.Builder(activity)
                    .setMessage(rationale)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
                        }
                    })
                    .show();
        } else {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), requestCode);
        }
    }

    public void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        ArrayList<String> granted = new ArrayList<String>();
        // An empty result array, as from an interrupted request, counts as denied; neverAskAgain
        // stays false, so it ends in onPermissionDenied.
        boolean denied = grantResults.length == 0;
        boolean neverAskAgain = false;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied = true;
                // After a denial, the system saying no rationale is needed is read as "don't ask
                // again"; one such permission makes the whole answer never-ask-again, even if
                // others can still be asked.
                neverAskAgain |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[i]);
            }
        }

        // A full grant fires both callbacks, the plain one first, then the one with the granted
        // list.
        if (!denied) {
            callbacks.onPermissionGranted(requestCode);
            callbacks.onPermissionsGranted(requestCode, granted);
        } else if (neverAskAgain) {
            callbacks.onPermissionNeverAskAgain(requestCode);
        } else {
            callbacks.onPermissionDenied(requestCode);
        }
    }
}
