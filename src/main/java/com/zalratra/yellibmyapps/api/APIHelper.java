package com.zalratra.yellibmyapps.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

import retrofit2.Retrofit;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Builds the Retrofit client for the my-apps API and tells whether the device is online.
 */
public class APIHelper {

    /**
     * A system property of this name points the client at another server (a test server on this
     * machine, say); without it the client uses APIConstants.BASE_URL.
     */
    public static final String BASE_URL_PROPERTY = "myapps.base_url";

    private static Retrofit retrofit;

    /**
     * Answers are handed on on the main thread, as callers update views with them.
     */
    public static Retrofit getClient() {
        // Read on every call, so a changed property takes effect on the next call.
        String baseUrl = System.getProperty(BASE_URL_PROPERTY, APIConstants.BASE_URL);
        // Rebuilt only when the base URL differs from the current client's. Retrofit rejects a
        // base URL whose path does not end in "/".
        if (retrofit == null || !retrofit.baseUrl().toString().equals(baseUrl)) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .callbackExecutor(new Executor() {
                        @Override
                        public void execute(Runnable command) {
                            // Retrofit hands its callbacks to this executor, so they run on the
                            // main thread.
                            mainHandler.post(command);
                        }
                    })
                    .build();
        }
        return retrofit;
    }

    public static boolean isConnectedToInternet(Context context) {
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // null when no network is active, e.g. in airplane mode.
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }
}
