package com.norvivel.tezwallet;

import java.util.ArrayList;

/**
 * Answers of {@link PermissionHelper} to the screen that asked for permissions.
 */
public interface PermissionCallbacks {

    void onPermissionGranted(int requestCode);

    void onPermissionsGranted(int requestCode, ArrayList<String> perms);

    void onPermissionDenied(int requestCode);

    void onPermissionNeverAskAgain(int requestCode);
}
