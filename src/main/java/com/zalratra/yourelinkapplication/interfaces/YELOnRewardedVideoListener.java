package com.zalratra.yourelinkapplication.interfaces;

import com.google.android.gms.ads.reward.RewardItem;

/**
 * Told by YELAdController.showRewardedVideo what becomes of the video; -1 as the error code means
 * no rewarded video was initialized.
 */
public interface YELOnRewardedVideoListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    /**
     * The Google Mobile Ads reward, carrying its type and amount.
     */
    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);

    void onRewardedVideoCompleted();
}
