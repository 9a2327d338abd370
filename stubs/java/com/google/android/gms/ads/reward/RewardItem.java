// Plain stand-in for the Google Mobile Ads class, with no ad network.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    String getType();
    int getAmount();
}
