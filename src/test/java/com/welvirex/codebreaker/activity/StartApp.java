/*
 * Resolves the launcher class from the package's launch intent and builds it with that intent. It
 * then hands the first activity to CodeBreakerActivityTest helpers to reach the splash and come
 * back from it. Last, it prints the text of every TextView under the content view, depth first.
 */
package com.welvirex.codebreaker.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalratra.yourelinkapplication.activity.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Not a test: starts the app in Robolectric as a launcher would and prints what its first screen
 * shows after the splash. Run it with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The class is loaded by name from the intent's component, so it follows whatever the
        // manifest marks as launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity first = Robolectric.buildActivity(launcher, launch).setup().get();
        SplashScreenActivity splash = CodeBreakerActivityTest.open(first, SplashScreenActivity.class);
        System.out.println("Splash: " + ((TextView) splash.findViewById(com.zalratra.yourelinkapplication.R.id.tvVersion)).getText());
        // Eleven seconds of looper time run anything the splash posted with a delay up to that
        // long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        CodeBreakerActivityTest.returnTo(first, splash);
        System.out.println("Then " + first.getTitle() + ":");
        print(first.findViewById(android.R.id.content));
    }

    private static void print(View view) {
        if (view instanceof TextView)
            System.out.println("  [" + ((TextView) view).getText() + "]");
        // A view that is not a group stops the loop at its first check; Buttons, being TextViews,
        // print too.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            print(((ViewGroup) view).getChildAt(i));
    }
}
