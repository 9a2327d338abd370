package com.welvirex.codebreaker.app;

import android.content.Context;
import android.graphics.Typeface;

import com.zalratra.yellibbaselibrary.YELTools;
import com.zalratra.yellibmyapps.YELLibMyApps;
import com.zalratra.yourelinkapplication.ZalraTraApplication;

/**
 * The game's application: creates the shared ads controller when the app starts and hands the
 * screens their settings, the more-apps library and the menu font.
 */
public class CodeBreakerApplication extends ZalraTraApplication {
    private static final String ADS_APP_ID = "ca-app-pub-0000000000000000~1000000000";
    private static CodeBreakerApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // getInstance gives null until this has run.
        mInstance = this;
        // The last argument is isDebug in ZalraTraApplicationInterface.createAdsController.
        createAdsController(this, ADS_APP_ID, false);
    }

    public static CodeBreakerApplication getInstance() {
        return mInstance;
    }

    /**
     * The more-apps library starts its screens from the given activity.
     */
    public YELLibMyApps getMyApps(Context context) {
        // A new library object on every call.
        return new YELLibMyApps(context);
    }

    public YELTools getConfig(Context context) {
        // A new object per call costs nothing in state, as every YELTools reads the same
        // preference file.
        return new YELTools(context);
    }

    public Typeface getMenuFont() {
        // Built anew on every call.
        return Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    }
}
