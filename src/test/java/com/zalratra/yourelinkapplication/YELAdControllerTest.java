/*
 * Tests that the application creates and keeps one YELAdController, and that the controller's
 * banner moves between containers and positions. Also tests that interstitial and rewarded video
 * callbacks arrive in order and that isOnline follows the network state. A second test checks that
 * the activity passes a permission result to its caller only for its own request code. Events
 * records every callback in one string for a single comparison.
 */
package com.zalratra.yourelinkapplication;

import static android.os.Looper.getMainLooper;
import static android.widget.RelativeLayout.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.*;
import com.google.android.gms.ads.reward.RewardItem;
import com.zalratra.yourelinkapplication.activity.ZalraTraActivity;
import com.zalratra.yourelinkapplication.classes.*;
import com.zalratra.yourelinkapplication.interfaces.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class YELAdControllerTest {
    /** Notes the callbacks in the order they ran. */
    static class Events implements YELOnInterstitialListener, YELOnRewardedVideoListener, YELPermissions.OnCheckPermission {
        String log = "";
        void on(Object what) { log += what + " "; }
        public void onAdClosed() { on("closed"); }
        public void onAdLoaded() { on("loaded"); }
        public void onAdFailedToLoad(int e) { on("failed" + e); }
        public void onAdLeftApplication() {}
        public void onAdOpened() { on("opened"); }
        public void onRewardedVideoAdLoaded() { on("loaded"); }
        public void onRewardedVideoAdOpened() { on("opened"); }
        public void onRewardedVideoStarted() { on("started"); }
        public void onRewardedVideoAdClosed() { on("closed"); }
        public void onRewarded(RewardItem r) { on(r.getAmount() + r.getType()); }
        public void onRewardedVideoAdLeftApplication() {}
        public void onRewardedVideoAdFailedToLoad(int e) { on("failed" + e); }
        public void onRewardedVideoCompleted() { on("completed"); }
        /**
         * Logs the request code, and the next method logs whether every permission was granted; a
         * handled result therefore adds two entries.
         */
        public void onRequestPermissionsResult(int code, String[] p, int[] g) { on(code); }
        public void onRequestAllPermissionGrantedResult(boolean all) { on(all); }
    }

    @Test
    public void callerCreatesControllerAndUsesBannerInterstitialAndRewardedVideo() {
        ZalraTraApplication app = (ZalraTraApplication) RuntimeEnvironment.getApplication();
        // The created controller is kept by the application and returned by getAdsController.
        YELAdController ads = app.createAdsController(app, "app", true);
        assertSame(ads, app.getAdsController());
        ads.initializeBanner(app, "b");
        LinearLayout ll = new LinearLayout(app);
        ads.createBanner(ll);
        View banner = ads.getBannerAd();
        assertSame(banner, ll.getChildAt(0));
        // Hiding makes the banner INVISIBLE, not GONE, so it keeps its place in the layout.
        ads.hideBanner();
        assertEquals(View.INVISIBLE, banner.getVisibility());
        RelativeLayout rl = new RelativeLayout(app);
        // Creating the banner in a new parent removes it from the old one and aligns it to the
        // top.
        ads.createBanner(rl, YELAdController.BANNER_TOP);
        assertEquals(0, ll.getChildCount());
        assertEquals(TRUE, ((LayoutParams) banner.getLayoutParams()).getRule(ALIGN_PARENT_TOP));
        // Recreating it in the same parent keeps one child, switches the rule to the bottom and
        // makes it visible again.
        ads.createBanner(rl, YELAdController.BANNER_BOTTOM);
        assertEquals(1, rl.getChildCount());
        assertEquals(TRUE, ((LayoutParams) banner.getLayoutParams()).getRule(ALIGN_PARENT_BOTTOM));
        assertEquals(View.VISIBLE, banner.getVisibility());

        Events e = new Events();
        ads.initializeInterstitial(app, "i");
        ads.showInterstitial(e);
        shadowOf(getMainLooper()).idle();
        ads.showInterstitial(e);
        ads.initializeRewardedVideo(app, "v");
        shadowOf(getMainLooper()).idle();
        ads.showRewardedVideo(e);
        shadowOf(getMainLooper()).idle();
        // Each ad reports loaded, opened and closed, and a new load follows each close. The
        // rewarded video also reports start and completion and hands over a reward of 10 "coins".
        assertEquals("loaded opened closed loaded opened started completed 10coins closed loaded ", e.log);

        assertTrue(ads.isOnline(app));
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        // Both the active network and the network list must be cleared before isOnline turns
        // false.
        shadowOf(cm).clearAllNetworks();
        assertFalse(ads.isOnline(app));
    }

    @Test
    public void permissionResultReachesTheCallerWithAllGranted() {
        ZalraTraActivity a = Robolectric.buildActivity(ZalraTraActivity.class).setup().get();
        Events e = new Events();
        a.checkPermissions(e, "android.permission.ACCESS_FINE_LOCATION", "android.permission.INTERNET");
        String[] asked = shadowOf(a).getLastRequestedPermission().requestedPermissions;
        // The activity always asks with request code 979.
        assertEquals(979, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(979, asked, new int[] {0, 0});
        a.onRequestPermissionsResult(979, asked, new int[] {0, PackageManager.PERMISSION_DENIED});
        // A result for another request code reaches no callback, so only the two 979 results
        // appear as "true" and then "false".
        a.onRequestPermissionsResult(1, asked, new int[] {0, 0});
        assertEquals("979 true 979 false ", e.log);
    }
}
