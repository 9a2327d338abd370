// Small stand-in for the Android support library's ContextCompat; works on the platform's own Context.
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }
}
