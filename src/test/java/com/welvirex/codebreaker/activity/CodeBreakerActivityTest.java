/*
 * Robolectric walk through the whole game from the launcher: menu, splash, location permission,
 * instructions, game and clue screens, then back to the menu. open and returnTo do the system's
 * part between screens. open takes the next intent the caller started for a result, checks its
 * target and builds that screen from it. returnTo hands the screen's result code and result intent
 * back to the caller. Each open consumes one recorded start, so the steps must run in this order
 * and every start must be taken before the next one is checked.
 */
package com.welvirex.codebreaker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.welvirex.codebreaker.R;
import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CodeBreakerActivityTest {

    /** Starts the screen that the launcher asked for, as Android would, and hands its result back. */
    static <T extends Activity> T open(Activity from, Class<T> screen) {
        // Throws if the caller started nothing for a result, and the component check fails when
        // the caller started a different screen than expected.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static void returnTo(Activity from, Activity screen) {
        ShadowActivity shadow = shadowOf(screen);
        // The screen's own intent is passed so the shadow can match it to the request code the
        // caller used.
        shadowOf(from).receiveResult(screen.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void launcherLeadsFromSplashThroughTheGameAndItsCluesBackToTheMenu() {
        // The launch intent builds the menu the way the launcher would start it; the splash is
        // expected as the first screen it opens.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.welvirex.codebreaker");
        ActivityController<CodeBreakerActivity> controller = Robolectric.buildActivity(CodeBreakerActivity.class, launch);
        CodeBreakerActivity menu = controller.setup().get();
        YELTools config = new YELTools(menu);

        SplashScreenActivity splash = open(menu, SplashScreenActivity.class);
        // 11 s of simulated time is enough for the splash to finish on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue(splash.isFinishing());
        returnTo(menu, splash);

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(55.6761);
        location.setLongitude(12.5683);
        // The fix and the permission are in place before the permission answer is delivered, and
        // the test then expects the latitude to be stored.
        shadowOf((LocationManager) menu.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(location);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The permission request shows up as a start for result under YELPermissions.REQUEST_CODE.
        // Taking it off the list lets the next open see the instructions.
        assertEquals(979, shadowOf(menu).getNextStartedActivityForResult().requestCode);
        menu.onRequestPermissionsResult(979, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("55.6761", config.GetSettings("Latitude"));

        ViewGroup buttons = menu.findViewById(android.R.id.content);
        // Play is the first child of the first child of the content view.
        View play = ((ViewGroup) buttons.getChildAt(0)).getChildAt(0);
        play.performClick();
        InstructionsActivity instructions = open(menu, InstructionsActivity.class);
        instructions.onBackPressed();
        returnTo(menu, instructions);
        // Backing out of the instructions starts nothing further.
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
        play.performClick();
        instructions = open(menu, InstructionsActivity.class);
        assertTrue("whole text in view", GameActivityTest.readToEnd(instructions, R.id.tvInstructions));
        instructions.findViewById(R.id.ibNext).performClick();
        returnTo(menu, instructions);

        GameActivity game = open(menu, GameActivity.class);
        // Level 3 is written under the game's own level key before the OK result. The menu then
        // opens the clue, which shows the latitude stored earlier.
        config.SetSettings(game.GetLevelTag(), "3");
        game.setResult(Activity.RESULT_OK);
        returnTo(menu, game);
        CodeAcceptedActivity clue = open(menu, CodeAcceptedActivity.class);
        assertTrue(((TextView) clue.findViewById(R.id.tvInstructions)).getText().toString().contains("55.6761"));
        clue.findViewById(R.id.ibNext).performClick();
        returnTo(menu, clue);
        // Next on the clue leads back into the game, and this open consumes that start.
        open(menu, GameActivity.class);

        config.SetSettings(game.GetLevelTag(), "5");
        // This clue is built without an intent from the menu, so its result from Next must be fed
        // back by hand.
        clue = Robolectric.buildActivity(CodeAcceptedActivity.class).setup().get();
        clue.findViewById(R.id.ibNext).performClick();
        // receiveResult needs an intent that matches one the menu started, so an intent naming the
        // clue screen is made here. After the last level, the menu starts nothing more.
        shadowOf(menu).receiveResult(new Intent(menu, CodeAcceptedActivity.class), shadowOf(clue).getResultCode(), null);
        assertNull(shadowOf(menu).getNextStartedActivityForResult());
    }
}
