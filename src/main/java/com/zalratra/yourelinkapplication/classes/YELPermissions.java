package com.zalratra.yourelinkapplication.classes;

import android.app.Activity;

/**
 * Asks for runtime permissions; the answer comes back to ZalraTraActivity.onRequestPermissionsResult
 * under REQUEST_CODE, which hands it to the OnCheckPermission given to checkPermissions.
 */
public class YELPermissions {
    /**
     * onRequestPermissionsResult has to match this code to reach the OnCheckPermission.
     */
    public static final int REQUEST_CODE = 979;

    public interface OnCheckPermission {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

        void onRequestAllPermissionGrantedResult(boolean allGranted);
    }

    /**
     * Permissions already granted are answered as granted without asking the user again.
     */
    public static void checkPermissions(Activity activity, String... permissions) {
        // Activity.requestPermissions exists only from API 23.
        activity.requestPermissions(permissions, REQUEST_CODE);
    }
}
