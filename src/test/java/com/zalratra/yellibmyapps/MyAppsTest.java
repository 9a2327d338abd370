/*
 * End-to-end Robolectric tests of YELLibMyApps against the local MyAppsServer. The server is
 * started on a free port before each test and its URL is handed to APIHelper through a system
 * property. A test calls a YELLibMyApps method on a plain caller activity, then builds
 * ActivityMyApps from the intent that call started. It selects action bar tabs to reach pages and
 * polls with await() until asynchronous loads have reached the main thread. After each test the
 * server stops, the property is cleared and a started ImageLoader is destroyed, so no state
 * carries over.
 */
package com.zalratra.yellibmyapps;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sun.net.httpserver.HttpServer;
import com.zalratra.yellibmyapps.api.APIHelper;
import com.zalratra.yellibmyapps.api.APIManager;
import com.zalratra.yellibmyapps.api.Interfaces.MyAppsResponse;

import java.util.Arrays;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import myappsserver.MyAppsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyAppsTest {
    static final String NAME = "Code Breaker", ID = "com.welvirex.codebreaker";
    HttpServer server;
    Activity caller;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free port, whose number is read back for the base URL.
        server = MyAppsServer.start(0);
        System.setProperty(APIHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        caller = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        server.stop(0);
        System.clearProperty(APIHelper.BASE_URL_PROPERTY);
        if (ImageLoader.getInstance().isInited()) ImageLoader.getInstance().destroy(); // it keeps the test's context
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 times with a 5 ms sleep, running the main looper each time so results
        // posted from background threads are delivered. The final assertion fails the test if the
        // condition never held.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    ActivityMyApps open() {
        // Consumes the intent the caller started, so each call opens the activity for the latest
        // request.
        return Robolectric.buildActivity(ActivityMyApps.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    /** Selects the tab and gives the page shown. */
    static View page(Activity a, int tab) {
        a.getActionBar().getTabAt(tab).select();
        ViewGroup pager = a.findViewById(R.id.pager);
        // Returns the first visible child of the pager, which is the page for the selected tab.
        for (int i = 0; ; i++) if (pager.getChildAt(i).getVisibility() == View.VISIBLE) return pager.getChildAt(i);
    }

    static ListView list(View page) throws Exception {
        ListView lv = page.findViewById(R.id.lvMyApps);
        // The rate-us page has no list, so null is returned at once instead of waiting for an
        // adapter.
        if (lv != null) await(() -> lv.getAdapter() != null);
        return lv;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String opened(Activity a) {
        return shadowOf(a).getNextStartedActivity().getDataString();
    }

    @Test
    public void showMyAppsListsTheServersAppsAndOpensThem() throws Exception {
        new YELLibMyApps(caller).showMyApps();
        ActivityMyApps a = open();
        // Without a rate-us tab, tab 0 is the featured list.
        ListView lv = list(page(a, 0));
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("Pixel Runner", text(row, R.id.tvName));
        assertEquals("Run, jump and dodge through 40 levels.", text(row, R.id.tvDescription));
        ImageView image = row.findViewById(R.id.ivImage);
        await(() -> image.getDrawable() != null);
        assertEquals(0xFF1565C0, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5)); // blue.png
        // Tapping a row opens the app's store page; the video button opens its video link.
        row.performClick();
        assertEquals("market://details?id=com.example.pixelrunner", opened(a));
        row.findViewById(R.id.btnCheckVideo).performClick();
        assertEquals("https://video.example/pixelrunner", opened(a));
        row = lv.getAdapter().getView(1, null, lv);
        // Quote and backslash characters in the description arrive as plain text.
        assertEquals("Spell words on a \"tile\" board \\ no timer.", text(row, R.id.tvDescription));
        // An app without a video has its video button hidden.
        assertEquals(View.GONE, row.findViewById(R.id.btnCheckVideo).getVisibility());
        // The home button finishes the activity with RESULT_OK.
        shadowOf(a).clickMenuItem(android.R.id.home);
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void tabsMapToPagesWithAndWithoutRateUs() throws Exception {
        String[] titles = {"RATE US", "FEATURED", "GAMES", "FINANCE", "ENTERTAINMENT"};
        String[] firstRows = {null, "Pixel Runner", "Sky Blocks", "Budget Book", "Movie Night"};
        // skip = 1 runs showMyApps, which has four tabs and starts at "FEATURED". skip = 0 runs
        // showRateUs, which adds "RATE US" in front. Indexing with t + skip lines both runs up
        // with the same arrays.
        for (int skip = 1; skip >= 0; skip--) {
            if (skip == 1) new YELLibMyApps(caller).showMyApps();
            else new YELLibMyApps(caller).showRateUs(NAME, ID);
            ActivityMyApps a = open();
            assertEquals(5 - skip, a.getActionBar().getTabCount());
            for (int t = 0; t < 5 - skip; t++) {
                assertEquals(titles[t + skip], a.getActionBar().getTabAt(t).getText());
                ListView lv = list(page(a, t));
                // The rate-us page has no list, so its expected first row is null.
                assertEquals(firstRows[t + skip], lv == null ? null : text(lv.getAdapter().getView(0, null, lv), R.id.tvName));
            }
        }
    }

    @Test
    public void failedLoadsShowTheirToasts() throws Exception {
        String fixed = "Unable to load free apps lists. Please check your internet connection.";
        ConnectivityManager manager = (ConnectivityManager) caller.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager cm = shadowOf(manager);
        // With no active network, opening shows a connection toast, and selecting a list tab shows
        // the fixed load-failure message.
        cm.setActiveNetworkInfo(null);
        new YELLibMyApps(caller).showMyApps();
        ActivityMyApps a = open();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        page(a, 1);
        assertEquals(fixed, ShadowToast.getTextOfLatestToast());

        cm.setActiveNetworkInfo(online);
        // With the network back but the server stopped, the request itself fails, and the toast
        // carries the exception's text.
        server.stop(0);
        new YELLibMyApps(caller).showMyApps();
        a = open();
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("java.net.ConnectException"));
        page(a, 3);
        await(() -> fixed.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anErrorStatusGoesToOnError() throws Exception {
        // Pointing the base URL at an unknown path makes every request answer 404. Each extractor
        // must then call onError with the status text rather than onSuccess.
        System.setProperty(APIHelper.BASE_URL_PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort() + "/none/");
        String[] got = new String[1];
        MyAppsResponse r = new MyAppsResponse() {
            public void onSuccess(String s) { got[0] = "success " + s; }
            public void onError(Exception e) { got[0] = e.getMessage(); }
        };
        for (BiConsumer<Context, MyAppsResponse> load : Arrays.<BiConsumer<Context, MyAppsResponse>>asList(APIManager::extractFeatured,
                APIManager::extractGames, APIManager::extractFinance, APIManager::extractEntertainment)) {
            got[0] = null;
            load.accept(caller, r);
            await(() -> got[0] != null);
            assertEquals("Not Found", got[0]); // 404
        }
    }

    @Test
    public void rateUsReminderNeedsSevenLaunchesAndThreeDays() throws Exception {
        // The reminder keeps its counters in the "com.zalratra" preferences in private mode, which
        // the test reads and backdates directly.
        SharedPreferences prefs = caller.getSharedPreferences("com.zalratra", 0);
        Boolean[] said = new Boolean[1];
        YELLibMyApps lib = new YELLibMyApps(caller);
        // Seven launches within the first day each return false and report false to the callback,
        // and no activity is started.
        for (int i = 1; i <= 7; i++) {
            said[0] = null;
            assertFalse(lib.showRateUsReminder(NAME, ID, r -> said[0] = r));
            assertEquals(false, said[0]);
        }
        assertNull(shadowOf(caller).getNextStartedActivity());
        // Backdating the first launch by three days and one minute makes the next call return true
        // and open the rate-us screen. Its callback then waits until the user leaves that screen.
        prefs.edit().putLong("date_firstlaunch", System.currentTimeMillis() - 3 * 86400000L - 60000).commit();
        said[0] = null;
        assertTrue(lib.showRateUsReminder(NAME, ID, r -> said[0] = r));
        assertNull(said[0]);

        ActivityMyApps a = open();
        assertEquals("RATE US", a.getActionBar().getTabAt(0).getText());
        View page = page(a, 0);
        Spanned msg = (Spanned) ((TextView) page.findViewById(R.id.tvMessage)).getText();
        assertEquals("If you enjoy Code Breaker, please take a moment to rate it in the store.", msg.toString());
        int at = msg.toString().indexOf(NAME);
        // Only the app's name is bold and coloured within the message.
        assertEquals(Typeface.BOLD, msg.getSpans(at, at + NAME.length(), StyleSpan.class)[0].getStyle());
        assertEquals(0xFF04711A, msg.getSpans(at, at + NAME.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        page.findViewById(R.id.btnRateNow).performClick();
        assertEquals("market://details?id=" + ID, opened(a));

        // Leaving with back finishes with RESULT_OK and reports true. It resets launch_count to 0
        // and date_firstlaunch to the current time.
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(true, said[0]);
        assertEquals(0, prefs.getLong("launch_count", -1));
        assertTrue(prefs.getLong("date_firstlaunch", 0) > System.currentTimeMillis() - 60000);
        said[0] = null;
        // This call neither reports to the callback nor counts a launch; after
        // setDontShowRateUs(false), the next call counts again, taking launch_count from 0 to 1.
        assertFalse(lib.showRateUsReminder(NAME, ID, r -> said[0] = r));
        assertNull(said[0]);

        lib.setDontShowRateUs(false);
        assertFalse(lib.showRateUsReminder(NAME, ID, r -> said[0] = r));
        assertEquals(1, prefs.getLong("launch_count", -1));
    }
}
