// Small stand-in for the Android support library's Fragment; it is the platform's own android.app.Fragment.
package android.support.v4.app;

@SuppressWarnings("deprecation")
public class Fragment extends android.app.Fragment {
}
