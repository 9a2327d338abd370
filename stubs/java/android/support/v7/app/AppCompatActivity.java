// Small stand-in for the Android support library's AppCompatActivity; it is the platform's own Activity.
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

@SuppressWarnings("deprecation")
public class AppCompatActivity extends Activity {
    private ActionBar supportActionBar;

    /** Returns null when the window has no platform action bar. */
    public ActionBar getSupportActionBar() {
        if (supportActionBar == null && getActionBar() != null) {
            supportActionBar = new ActionBar(getActionBar());
        }
        return supportActionBar;
    }

    public FragmentManager getSupportFragmentManager() {
        return new FragmentManager(getFragmentManager());
    }
}
