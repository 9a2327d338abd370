/*
 * Shows the app name and version while giving the shared interstitial time to load, then closes
 * with RESULT_OK. initialize reads the name and the delay from the intent extras, fills the label
 * and starts a timer. When the timer ends, the screen closes unless an interstitial exists but is
 * not yet loaded and the device is online. In that case it waits one more delay and then closes
 * either way.
 */
package com.zalratra.yourelinkapplication.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.zalratra.yourelinkapplication.R;

public class SplashScreenActivity extends ZalraTraActivity {

    public static final String EXTRAS_APP_NAME = "appname";
    public static final String EXTRAS_LOADING_DELAY_IN_MILLI = "loading_delay_in_milli";
    /**
     * Request code used by ZalraTraActivity when starting this screen for a result.
     */
    public static final int REQ_CODE = 9999;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        initialize();
    }

    /**
     * The second round passes retry as false, so there are at most two waits: a 5000 ms delay
     * gives up to 10000 ms before closing. Each path ends with RESULT_OK, so the caller cannot
     * tell whether the ad loaded.
     */
    private void enableTimeOut(final boolean retry, final int loadingDelay) {
        // onFinish fires after loadingDelay ms; the one-second ticks do nothing.
        new CountDownTimer(loadingDelay, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                if (getAdsController().getInterstitialAd() == null) {
                    setResult(RESULT_OK);
                    finish();
                } else if (getAdsController().getInterstitialAd().isLoaded()) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    if (retry && getAdsController().isOnline(SplashScreenActivity.this)) {
                        enableTimeOut(false, loadingDelay);
                    } else {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            }
        }.start();
    }

    /**
     * The back press is swallowed, so the user cannot leave before the timer finishes.
     */
    @Override
    public void onBackPressed() {
    }

    public String getVersion(Context context) {
        // Stays null if the package lookup fails, in which case the label reads "Version null".
        String version = null;
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException nnfe) {
        }
        return version;
    }

    private void initialize() {
        Bundle bundle = getIntent().getExtras();
        String appname = bundle.getString(EXTRAS_APP_NAME);
        int loadingDelay = bundle.getInt(EXTRAS_LOADING_DELAY_IN_MILLI);
        ((TextView) findViewById(R.id.tvVersion)).setText(appname + "\nVersion " + getVersion(this));
        enableTimeOut(true, loadingDelay);
    }
}
