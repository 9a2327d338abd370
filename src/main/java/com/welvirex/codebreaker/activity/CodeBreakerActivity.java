/*
 * Sets up every game screen and, when started as itself, runs the menu and the chain of screens.
 * onCreate prepares the banner and interstitial ad units and the status bar colour for every
 * subclass. In the launcher it also builds the three-button menu. onActivityResult links the
 * screens: Instructions or CodeAccepted returning RESULT_OK leads to play(), and Game returning
 * RESULT_OK leads to CodeAccepted, so the player moves box by box while each screen returns
 * RESULT_OK. Screens pass state to each other only through the settings store from getConfig(),
 * using the keys returned by the tag methods at the end.
 */
package com.welvirex.codebreaker.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Typeface;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welvirex.codebreaker.R;
import com.welvirex.codebreaker.app.CodeBreakerApplication;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibmyapps.YELLibMyApps;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;
import com.zalratra.yourelinkapplication.activity.ZalraTraActivity;
import com.zalratra.yourelinkapplication.classes.YELAdController;
import com.zalratra.yourelinkapplication.classes.YELPermissions;
import com.zalratra.yourelinkapplication.interfaces.YELOnInterstitialListener;

/**
 * Base for all game screens: sets up ads and status bar colour, and holds the settings keys shared
 * by every screen so they read and write the same saved state. Started itself, it is the launcher:
 * the splash screen, then the menu that leads from screen to screen.
 */
public class CodeBreakerActivity extends ZalraTraActivity{
    /**
     * Called by showInterstitial once the ad is closed, fails to load, or is skipped because the
     * device is offline.
     */
    public interface OnInsterstitial{
        void onDone();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs in every subclass's onCreate before the subclass sets its own layout, so each
        // screen has its ad units ready.
        getAdsController().initializeBanner(this,getResources().getString(R.string.bannerID));
        getAdsController().initializeInterstitial(this,getResources().getString(R.string.interstitialID));
        Window window = getWindow();

        // clear FLAG_TRANSLUCENT_STATUS flag:
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from Lollipop on, so older devices keep their default
            // status bar.
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        }

        // Only the launcher shows the menu; the screens that extend it take the set-up above.
        if (getClass() == CodeBreakerActivity.class) {
            showMenu();
            // savedInstanceState is null only on a fresh start. A recreated launcher, for example
            // after rotation, rebuilds the menu without showing the splash again.
            if (savedInstanceState == null)
                showSplashScreen(getString(R.string.app_name));
        }
    }
    private void showMenu() {
        LinearLayout llMenu = new LinearLayout(this);
        llMenu.setOrientation(LinearLayout.VERTICAL);
        llMenu.setGravity(Gravity.CENTER);
        String[] items = {"Play", "Instructions", "More apps"};
        for (int i = 0; i < items.length; i++) {
            // The loop index is copied into a final local so each listener keeps its own button: 0
            // is Play, 1 is Instructions, 2 is More apps.
            final int item = i;
            Button button = new Button(this);
            button.setText(items[i]);
            button.setTypeface(getMenuFont());
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Instructions opened from the menu is not started for a result, so its result
                    // never reaches onActivityResult. Its Next still writes NotFirstTime.
                    if (item == 0)
                        play();
                    else if (item == 1)
                        startActivity(new Intent(CodeBreakerActivity.this, InstructionsActivity.class));
                    else getMyApps().showMyApps();
                }
            });
            llMenu.addView(button);
        }
        setContentView(llMenu);
    }
    /**
     * The instructions come first until their Next has been pressed once.
     */
    private void play() {
        // NotFirstTime stays empty until InstructionsActivity's Next writes "1". After that, Play
        // goes straight to the game at the saved level.
        if (getConfig().GetSettings("NotFirstTime").isEmpty())
            startActivityForResult(new Intent(this, InstructionsActivity.class), InstructionsActivity.REQ_CODE);
        else startActivityForResult(new Intent(this, GameActivity.class), GameActivity.REQ_CODE);
    }
    /**
     * A box opened by the game shows its clue, and the clue's Next goes on to the next box; any
     * other result, the end of the game among them, stays on the menu.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The splash request is checked before the result code, so the rate-us reminder and the
        // location request follow the splash whatever it returns.
        if (requestCode == SplashScreenActivity.REQ_CODE) {
            getMyApps().showRateUsReminder(getString(R.string.app_name), getPackageName(), new YELLibMyApps.OnRateUsReminderResponse() {
                @Override
                public void onResponse(boolean result) {
                }
            });
            checkPermissions(new YELPermissions.OnCheckPermission() {
                @Override
                public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                }

                @Override
                public void onRequestAllPermissionGrantedResult(boolean allGranted) {
                    // Location is saved only when the permission was granted. Otherwise the
                    // Latitude and Longitude settings keep whatever they held.
                    if (allGranted)
                        saveLocation();
                }
            }, Manifest.permission.ACCESS_FINE_LOCATION);
        } else if (resultCode == RESULT_OK) {
            // A won level (Game OK) shows its clue. A finished Instructions or clue screen (OK)
            // calls play(), which reopens the game at the level now saved.
            if (requestCode == GameActivity.REQ_CODE)
                startActivityForResult(new Intent(this, CodeAcceptedActivity.class), CodeAcceptedActivity.REQ_CODE);
            else if (requestCode == InstructionsActivity.REQ_CODE || requestCode == CodeAcceptedActivity.REQ_CODE)
                play();
        }
    }
    /**
     * The clues of the second and third boxes are the device's last known latitude and longitude.
     */
    private void saveLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // Only enabled providers are asked. The first one with a non-null last fix supplies both
        // coordinates, so they always come from the same fix. If no provider has a fix, nothing is
        // written.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null) {
                getConfig().SetSettings("Latitude", String.valueOf(location.getLatitude()));
                getConfig().SetSettings("Longitude", String.valueOf(location.getLongitude()));
                return;
            }
        }
    }
    /**
     * Comes from the single application object, so every screen shares the same instance, as with
     * the config and ad controller below.
     */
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
    public void showInterstitial(final OnInsterstitial onInsterstitial){
        // When offline, the callback runs at once without asking the ad controller, so callers
        // continue either way.
        if (!getAdsController().isOnline(this)){
            if (onInsterstitial!=null)
                onInsterstitial.onDone();
            return;}
        // Only a closed ad or a failed load calls onDone. The loaded, opened and left-application
        // events do nothing.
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
     * The deadline is stored under this key as epoch milliseconds, the level under the next key as
     * an integer string, and the last wrong guess under LastCodeSelected. An empty value means
     * unset for each of them.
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
