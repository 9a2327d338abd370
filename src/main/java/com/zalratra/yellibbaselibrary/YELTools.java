package com.zalratra.yellibbaselibrary;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings kept as strings in the app's shared preferences, so every instance reads what any
 * other instance wrote.
 */
public class YELTools
{
	private static final String PREFS_NAME = "YELTools";
	private SharedPreferences mPreferences;

	public YELTools(Context context)
	{
		// MODE_PRIVATE: only this app can read the file.
		mPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Gives "" for a key that was never set, never null.
	 */
	public String GetSettings(String key)
	{
		return mPreferences.getString(key, "");
	}

	public void SetSettings(String key, String value)
	{
		// commit writes to disk before returning, so the value survives even if the process ends
		// right after.
		mPreferences.edit().putString(key, value).commit();
	}
}
