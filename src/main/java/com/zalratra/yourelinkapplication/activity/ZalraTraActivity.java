/*
 * Base activity that keeps the screen on, reaches the application's shared ad controller, opens
 * the splash screen for a result and routes permission results to a callback. checkPermissions
 * stores the callback before handing the permissions to YELPermissions. onRequestPermissionsResult
 * later passes the raw results, then an all-granted flag, to that stored callback.
 */
package com.zalratra.yourelinkapplication.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;
import android.view.WindowManager;

import com.zalratra.yourelinkapplication.ZalraTraApplication;
import com.zalratra.yourelinkapplication.classes.YELAdController;
import com.zalratra.yourelinkapplication.classes.YELPermissions;

import java.util.ArrayList;

public class ZalraTraActivity extends AppCompatActivity {

    /**
     * Set by each checkPermissions call; a later call replaces the earlier callback, so only the
     * latest caller hears the result.
     */
    protected YELPermissions.OnCheckPermission mOnCheckPermission;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Window window = getWindow();
        // Every subclass gets these flags, so its screen turns on and stays on while it is
        // visible.
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    public YELAdController getAdsController() {
        // Requires the manifest to declare ZalraTraApplication as the application class,
        // otherwise the cast fails.
        return ((ZalraTraApplication) getApplicationContext()).getAdsController();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Only results under YELPermissions.REQUEST_CODE reach the callback; other request
            // codes are ignored here.
            case YELPermissions.REQUEST_CODE:
                mOnCheckPermission.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Starts true, so an empty grantResults array counts as all granted; one denial
                // among three results gives false.
                boolean allGranted = true;
                for (int grantResult : grantResults) {
                    if (grantResult != PackageManager.PERMISSION_GRANTED) {
                        allGranted = false;
                        break;
                    }
                }
                if (allGranted) {
                    mOnCheckPermission.onRequestAllPermissionGrantedResult(true);
                } else {
                    mOnCheckPermission.onRequestAllPermissionGrantedResult(false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses a fixed 5000 ms delay, so the splash can wait up to 10000 ms.
     */
    public void showSplashScreen(String appName) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRAS_APP_NAME, appName);
        intent.putExtra(SplashScreenActivity.EXTRAS_LOADING_DELAY_IN_MILLI, 5000);
        // The splash answers under REQ_CODE with RESULT_OK.
        startActivityForResult(intent, SplashScreenActivity.REQ_CODE);
    }

    public void showSplashScreen(String appName, int loadingDelay) {
        Intent intent = new Intent(this, SplashScreenActivity.class);
        intent.putExtra(SplashScreenActivity.EXTRAS_APP_NAME, appName);
        intent.putExtra(SplashScreenActivity.EXTRAS_LOADING_DELAY_IN_MILLI, loadingDelay);
        startActivityForResult(intent, SplashScreenActivity.REQ_CODE);
    }

    public void checkPermissions(YELPermissions.OnCheckPermission onCheckPermission, String... permissions) {
        mOnCheckPermission = onCheckPermission;
        YELPermissions.checkPermissions(this, permissions);
    }

    public void checkPermissions(YELPermissions.OnCheckPermission onCheckPermission, ArrayList<String> permissions) {
        mOnCheckPermission = onCheckPermission;
        // Copies the list into an array in the same order, so both overloads hand YELPermissions
        // the same type.
        String[] tmp = new String[permissions.size()];
        for (int i = 0; i < permissions.size(); i++) {
            tmp[i] = permissions.get(i);
        }
        YELPermissions.checkPermissions(this, tmp);
    }
}
