package com.zalratra.yourelinkapplication.interfaces;

import android.content.Context;

import com.zalratra.yourelinkapplication.classes.YELAdController;

/**
 * What an application built on this library offers its activities.
 */
public interface ZalraTraApplicationInterface {
    /**
     * CodeBreakerApplication calls this once, from onCreate, with isDebug false.
     */
    YELAdController createAdsController(Context context, String appId, boolean isDebug);
}
