package com.zalratra.yourelinkapplication.interfaces;

/**
 * Told by YELAdController.showInterstitial what becomes of the interstitial; -1 as the error code
 * means no interstitial was initialized.
 */
public interface YELOnInterstitialListener {
    /**
     * Implementations must supply every method, even where nothing needs doing.
     */
    void onAdClosed();

    void onAdLoaded();

    void onAdFailedToLoad(int errorCode);

    void onAdLeftApplication();

    void onAdOpened();
}
