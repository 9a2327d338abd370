// Plain stand-in for the Google Mobile Ads class, with no ad network.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void loadAd(String adUnitId, AdRequest request);
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    void show();
}
