/*
 * Robolectric tests of the clue screen shown after a code is accepted, and of the splash screen it
 * opens. Each test seeds the shared settings with a latitude, a longitude and a level before
 * building the screen, because the clue text and the result code depend on those values. Some
 * tests then empty the connectivity shadow to check how the interstitial callback and the splash's
 * waiting change when the device goes offline.
 */
package com.welvirex.codebreaker.activity;

import static android.app.Activity.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import com.welvirex.codebreaker.R;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class CodeAcceptedActivityTest {
    /**
     * The settings are written before the activity is built, and the tests assert on the text
     * right after setup. Every start sees the same coordinates; only the level varies.
     */
    static CodeAcceptedActivity start(String level) {
        YELTools t = new YELTools(RuntimeEnvironment.getApplication());
        t.SetSettings("Latitude", "48.85");
        t.SetSettings("Longitude", "2.29");
        t.SetSettings("Level_TimeBomb", level);
        return Robolectric.buildActivity(CodeAcceptedActivity.class).setup().get();
    }

    static String text(CodeAcceptedActivity a) {
        return ((TextView) a.findViewById(R.id.tvInstructions)).getText().toString();
    }

    static ConnectivityManager cm() {
        return RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
    }

    /** Gives the network it took away. */
    static NetworkInfo offline() {
        // The active network is returned so a later step can put the device back online. Both the
        // active network and the network list are cleared, so no network is left to report.
        NetworkInfo on = cm().getActiveNetworkInfo();
        shadowOf(cm()).setActiveNetworkInfo(null);
        shadowOf(cm()).clearAllNetworks();
        return on;
    }

    /**
     * Runs the main looper's tasks that fall due within ms of simulated time; with 0, only the
     * tasks already due run.
     */
    static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void clueOfTheOpenedBoxThenNextReturnsOkAndShowsTheInterstitial() {
        // Level 3 shows the latitude. Next finishes with RESULT_OK, and the interstitial, loaded
        // at setup, is no longer loaded afterwards.
        CodeAcceptedActivity a = start("3");
        assertTrue(text(a).contains("48.85"));
        assertTrue(a.getAdsController().getInterstitialAd().isLoaded());
        a.findViewById(R.id.ibNext).performClick();
        assertTrue(a.isFinishing());
        assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        assertFalse(a.getAdsController().getInterstitialAd().isLoaded());
    }

    @Test
    public void eachLevelItsClueAndResult() {
        CodeAcceptedActivity a = start("2");
        assertTrue(text(a).contains("Rasmussen"));
        // Back on level 2 cancels. Level 4 shows the longitude, and Next on level 5 ends with
        // RESULT_GAME_COMPLETED instead of RESULT_OK.
        a.onBackPressed();
        assertEquals(RESULT_CANCELED, shadowOf(a).getResultCode());
        assertTrue(text(start("4")).contains("2.29"));
        a = start("5");
        assertTrue(text(a).contains("Coordinate"));
        a.findViewById(R.id.ibNext).performClick();
        assertEquals(CodeAcceptedActivity.RESULT_GAME_COMPLETED, shadowOf(a).getResultCode());
        // An empty or first level shows no clue: the screen is already finishing, with RESULT_OK,
        // right after setup.
        for (String level : new String[] {"", "1"}) {
            a = start(level);
            assertTrue(a.isFinishing());
            assertEquals(RESULT_OK, shadowOf(a).getResultCode());
        }
    }

    @Test
    public void interstitialCallbackRunsWhenClosedFailedAndOffline() {
        CodeAcceptedActivity a = start("2");
        int[] done = {0};
        // Counts how often the callback runs.
        CodeBreakerActivity.OnInsterstitial cb = () -> done[0]++;
        a.showInterstitial(cb);
        // The first call runs the callback at once. The second does not, until the device goes
        // offline and the looper runs. After that, a call made while offline runs it at once.
        assertEquals(1, done[0]);
        a.showInterstitial(cb);
        assertEquals(1, done[0]);
        offline();
        idle(0);
        assertEquals(2, done[0]);
        a.showInterstitial(cb);
        assertEquals(3, done[0]);
    }

    static SplashScreenActivity splash(CodeAcceptedActivity caller) {
        // showSplashScreen only records the start intent, so the splash is built from that intent
        // here.
        caller.showSplashScreen(caller.getString(R.string.app_name));
        return Robolectric.buildActivity(SplashScreenActivity.class, shadowOf(caller).getNextStartedActivity())
                .setup().get();
    }

    @Test
    public void splashShowsNameAndVersionAndWaitsForTheInterstitial() {
        // Offline, the splash is done within 5 s. Online, it is still open just after 5 s and done
        // by about 10 s.
        NetworkInfo on = offline();
        CodeAcceptedActivity caller = start("2");
        SplashScreenActivity s = splash(caller);
        idle(5000);
        assertTrue(s.isFinishing());
        shadowOf(cm()).setActiveNetworkInfo(on);
        s = splash(caller);
        idle(5050);
        assertFalse(s.isFinishing());
        idle(5000);
        assertTrue(s.isFinishing());
        // A fresh caller is used here. Back on the splash does not close it early: it still
        // finishes after about 5 s, with RESULT_OK.
        s = splash(start("2"));
        assertEquals("Code Breaker\nVersion 1.0", ((TextView) s.findViewById(R.id.tvVersion)).getText().toString());
        s.onBackPressed();
        idle(4900);
        assertFalse(s.isFinishing());
        idle(200);
        assertTrue(s.isFinishing());
        assertEquals(RESULT_OK, shadowOf(s).getResultCode());
    }
}
