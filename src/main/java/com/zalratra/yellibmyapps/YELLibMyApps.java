/*
 * Launches ActivityMyApps either as a plain app list or with a rate-us page, and decides when the
 * rate-us reminder is due. The constructor stores itself as a static instance that the activity
 * reaches through getInstance, and the given context must be an Activity because it is cast to
 * start the screen. Launch count, first-launch time and an opt-out flag live in private
 * SharedPreferences. The reminder callback stored by showRateUsReminder is called with false when
 * no prompt is due, or later with true by the activity's runFinish.
 */
package com.zalratra.yellibmyapps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class YELLibMyApps {
    private static final String PREFS_NAME = "com.zalratra";
    /**
     * The prompt needs both at least 3 days since the first recorded launch and at least 7
     * launches.
     */
    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    private static YELLibMyApps mInstance;
    OnRateUsReminderResponse mOnRateUsReminderResponse;
    Context mContext;
    public static YELLibMyApps getInstance() {
        return mInstance;
    }

    /**
     * Each new instance replaces the static one, so getInstance returns the latest.
     */
    public YELLibMyApps(Context context) {
        mInstance = this;
        mContext = context;
    }

    public void showMyApps() {
        Intent i = new Intent(mContext, ActivityMyApps.class);
        i.putExtra("RateUs", false);
        i.putExtra("AppName", "");
        i.putExtra("AppID", "");
        ((Activity)mContext).startActivity(i);
    }

    public void showRateUs(String appName, String appID) {
        Intent i = new Intent(mContext, ActivityMyApps.class);
        i.putExtra("RateUs", true);
        i.putExtra("AppName", appName);
        i.putExtra("AppID", appID);
        ((Activity)mContext).startActivity(i);
    }

    private SharedPreferences sharedPref;
    private SharedPreferences getPref() {
        // All rate-us state lives in this one preferences file.
        sharedPref = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return sharedPref;
    }

    /**
     * Each call counts as one launch.
     */
    public boolean showRateUsReminder(String appName, String appID, OnRateUsReminderResponse response) {
        mOnRateUsReminderResponse = response;
        // Check if the user opted out of the reminder
        boolean dontShowAgain = getPref().getBoolean("dontshowagain", false);
        if(dontShowAgain) return false;

        SharedPreferences.Editor editor = getPref().edit();

        // Increment launch counter
        long launch_count = getPref().getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        // Get date of first launch
        Long date_firstLaunch = getPref().getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet.
        if (date_firstLaunch == 0L) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }

        // Prompt only after enough launches and enough days since the first launch
        if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
            // 3 * 24 * 60 * 60 * 1000 = 259200000 ms, small enough for int arithmetic; for
            // example, a seventh call at least 3 days after the first launch opens the rate-us
            // screen and returns true.
            if (System.currentTimeMillis() >= date_firstLaunch +
                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000)) {
                showRateUs(appName, appID);
                return true;
            }
        }
        // Commits the new launch count and any first-launch time before reporting that no prompt
        // was shown.
        editor.commit();
        response.onResponse(false);
        return false;
    }

    public void setDontShowRateUs(boolean dontShow) {
        getPref().edit().putBoolean("dontshowagain", dontShow).commit();
    }

    /**
     * Restarts both conditions, so the next prompt needs another 7 launches and 3 days from now.
     */
    public void resetRateUsLaunchCount() {
        SharedPreferences.Editor editor = getPref().edit();
        editor.putLong("launch_count", 0);
        editor.putLong("date_firstlaunch", System.currentTimeMillis());
        editor.commit();
    }

    public interface OnRateUsReminderResponse {
        public void onResponse(boolean result);
    }
}
