/*
 * Application subclass that owns the one ad controller which activities reach through
 * getAdsController.
 */
package com.zalratra.yourelinkapplication;

import android.app.Application;
import android.content.Context;

import com.zalratra.yourelinkapplication.classes.YELAdController;
import com.zalratra.yourelinkapplication.interfaces.ZalraTraApplicationInterface;

public class ZalraTraApplication extends Application implements ZalraTraApplicationInterface {
    /**
     * Static and null until createAdsController runs; each later call replaces the stored
     * controller.
     */
    private static YELAdController adController;

    @Override
    public YELAdController createAdsController(Context context, String appId, boolean isDebug) {
        // Passes a null device id, so the controller falls back to its default test device.
        return createAdsController(context, appId, null, isDebug);
    }

    public YELAdController createAdsController(Context context, String appId, String deviceIDEmulator, boolean isDebug) {
        adController = new YELAdController(context, appId, deviceIDEmulator, isDebug);
        return adController;
    }

    public YELAdController getAdsController() {
        return adController;
    }
}
