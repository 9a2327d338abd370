/*
 * Runs an activity whose ad controller has had none of its initializers called, in a sandbox of
 * its own so YELAdController's statics start unset. Each of the nine ad calls then only logs under
 * the "YELAdController" tag. The show calls also report failure code -1 to their listener. A
 * splash screen shown without an interstitial still finishes on its own after the given time.
 */
package com.zalratra.yourelinkapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.*;
import com.zalratra.yourelinkapplication.activity.*;
import com.zalratra.yourelinkapplication.classes.YELAdController;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/** A config of its own gives a fresh sandbox: YELAdController's static ads are still null here. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.zalratra.yourelinkapplication.classes")
public class YELAdControllerBeforeInitTest {
    @Test
    public void callsBeforeTheirInitializerLogAndSplashEndsWithoutInterstitial() {
        ZalraTraActivity a = Robolectric.buildActivity(ZalraTraActivity.class).setup().get();
        YELAdController ads = a.getAdsController();
        YELAdControllerTest.Events e = new YELAdControllerTest.Events();
        ads.reloadBanner();
        ads.reloadInterstitial();
        ads.reloadRewardedVideo();
        ads.showBanner();
        ads.hideBanner();
        ads.createBanner(new LinearLayout(a));
        ads.createBanner(new RelativeLayout(a), YELAdController.BANNER_TOP);
        ads.showInterstitial(e);
        ads.showRewardedVideo(e);
        // Only the two show calls reach the listener, each with failure code -1.
        assertEquals("failed-1 failed-1 ", e.log);
        // One log entry for each of the nine calls above.
        assertEquals(9, ShadowLog.getLogsForTag("YELAdController").size());

        a.showSplashScreen("App", 1000);
        Activity s = Robolectric.buildActivity(SplashScreenActivity.class,
                shadowOf(a).getNextStartedActivity()).setup().get();
        // Idling 1100 ms passes the 1000 ms splash time, after which the screen closes with
        // RESULT_OK.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(s.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());
    }
}
