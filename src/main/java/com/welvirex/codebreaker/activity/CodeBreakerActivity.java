package com.welvirex.codebreaker.activity;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Window;
import android.view.WindowManager;

import com.welvirex.codebreaker.R;
import com.welvirex.codebreaker.app.CodeBreakerApplication;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibmyapps.YELLibMyApps;
import com.zalratra.yourelinkapplication.activity.ZalraTraActivity;
import com.zalratra.yourelinkapplication.classes.YELAdController;
import com.zalratra.yourelinkapplication.interfaces.YELOnInterstitialListener;

/**
 * Base for all game screens: sets up ads and status bar colour, and holds the settings keys shared
 * by every screen so they read and write the same saved state.
 */
public class CodeBreakerActivity extends ZalraTraActivity{
    /**
     * Callback fired once the interstitial is finished, whether it was closed, failed to load, or
     * skipped because the device is offline.
     */
    public interface OnInsterstitial{
        void onDone();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ad units are set up in onCreate, before any subclass calls setContentView or
        // showInterstitial.
        getAdsController().initializeBanner(this,getResources().getString(R.string.bannerID));
        getAdsController().initializeInterstitial(this,getResources().getString(R.string.interstitialID));
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

    }
    public YELLibMyApps getMyApps(){
        return CodeBreakerApplication.getInstance().getMyApps(this);
    }
    public YELTools getConfig() {
        return CodeBreakerApplication.getInstance().getConfig(this);
    }
    @Override
    public YELAdController getAdsController() {
        return CodeBreakerApplication.getInstance().getAdsController();
    }
    /**
     * The callback is called on every path that ends the ad, so a caller's follow-up step runs
     * even when no ad is shown; a null callback is allowed.
     */
    public void showInterstitial(final OnInsterstitial onInsterstitial){
        if (!getAdsController().isOnline(this)){
            if (onInsterstitial!=null)
                onInsterstitial.onDone();
            return;}
        getAdsController().showInterstitial(new YELOnInterstitialListener() {
            @Override
            public void onAdClosed() {
                if (onInsterstitial!=null)
                    onInsterstitial.onDone();
            }
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int i) {
                if (onInsterstitial!=null)
                    onInsterstitial.onDone();
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdOpened() {

            }
        });
    }

    public Typeface getMenuFont() {
        return CodeBreakerApplication.getInstance().getMenuFont();
    }
    /**
     * These keys name the saved end time, level and last guess; changing one loses the progress
     * saved under the old key.
     */
    public String GetEndTimeTag(){
        return "endTime_TimeBomb";
    }
    public String GetLevelTag(){
        return "Level_TimeBomb";
    }
    public String LastCodeSelected(){
        return "lastCodeSel_TimeBomb";
    }
}
