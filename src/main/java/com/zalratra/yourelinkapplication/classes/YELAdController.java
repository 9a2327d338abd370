/*
 * Wraps the mobile ads library in one controller for a banner, an interstitial and a rewarded
 * video. The constructor records the app id, debug flag and test device, then initializes
 * MobileAds. Each format must then be set up through its initialize method, which creates the ad
 * object and starts a first load. The show methods attach listeners that forward each callback to
 * the caller's listener and reload once the ad closes. All state is static, so every instance
 * shares the same ads, ids and flags, and the newest constructor or initialize call wins.
 */
package com.zalratra.yourelinkapplication.classes;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.zalratra.yourelinkapplication.interfaces.YELOnInterstitialListener;
import com.zalratra.yourelinkapplication.interfaces.YELOnRewardedVideoListener;

public class YELAdController {

    /**
     * Position codes for createBanner(RelativeLayout, int); any other value falls back to the
     * bottom.
     */
    public static final int BANNER_BOTTOM = 0;
    public static final int BANNER_TOP = 1;
    private static final String LOG_TAG = "YELAdController";
    /**
     * Test ad unit ids used in place of real ids whenever debug mode is on, one per ad format:
     * interstitial, banner and rewarded video.
     */
    private static final String TEST_ADS_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String TEST_BANNER_ID = "ca-app-pub-3940256099942544/6300978111";
    private static final String TEST_REWARDED_VIDEO_ID = "ca-app-pub-3940256099942544/5224354917";
    /**
     * These are the ids given to the initialize methods. They are stored even in debug mode, when
     * the test ids are used instead.
     */
    private static String bannerId, rewardedVideoId, interstitialId;
    private static String appId;
    /**
     * Registered as a test device in debug requests; the constructor stores a fixed default when
     * the caller passes null.
     */
    private static String deviceIDEmulator;
    /**
     * Read at different times: the banner and interstitial take their unit id once, at initialize,
     * but getAdRequest and reloadRewardedVideo read the flag on each load. So setDebugMode after
     * initialize changes the test device and the rewarded id, but not the other two unit ids.
     */
    private static boolean isDebug;
    private static RewardedVideoAd rewardedVideoAd;
    private static InterstitialAd interstitialAd;
    private static AdView bannerAd;
    /**
     * Wrapper made by the RelativeLayout form of createBanner, kept so the next call can take it
     * out of the layout.
     */
    private static RelativeLayout rlBannerLayout;

    /**
     * The fields are static, so building a second controller overwrites the first one's settings,
     * and MobileAds.initialize runs again on each construction.
     */
    public YELAdController(Context context, String appId, String deviceIDEmulator, boolean setDebug) {
        this.appId = appId;
        this.isDebug = setDebug;
        if (deviceIDEmulator == null) {
            this.deviceIDEmulator = "B3EEABB8EE11C2BE770B684D95219ECB";
        }else   {
            this.deviceIDEmulator = deviceIDEmulator;
        }
        MobileAds.initialize(context, appId);
    }

    /**
     * Each call builds a new AdView and replaces the stored one. Its unit id is fixed from the
     * debug flag at this moment, and it starts loading at once.
     */
    public void initializeBanner(Context context, String bannerId) {
        this.bannerId = bannerId;
        bannerAd = new AdView(context);
        // Stays hidden until showBanner or createBanner makes it visible.
        bannerAd.setVisibility(View.INVISIBLE);
        bannerAd.setBackgroundColor(Color.BLACK);
        if (isDebug) {
            bannerAd.setAdUnitId(TEST_BANNER_ID);
        } else {
            bannerAd.setAdUnitId(bannerId);
        }
        bannerAd.setAdSize(AdSize.SMART_BANNER);
        reloadBanner();
    }

    /**
     * Creates the interstitial and loads it right away, so one can already be loaded when
     * showInterstitial or the splash screen checks isLoaded.
     */
    public void initializeInterstitial(Context context, String interstitialId) {
        this.interstitialId = interstitialId;

        interstitialAd = new InterstitialAd(context);
        if (isDebug) {
            interstitialAd.setAdUnitId(TEST_ADS_ID);
        } else {
            interstitialAd.setAdUnitId(interstitialId);
        }
        reloadInterstitial();
    }

    /**
     * Unlike the other formats, no unit id is set here; reloadRewardedVideo picks it on each load.
     */
    public void initializeRewardedVideo(Context context, String rewardedVideoId) {
        this.rewardedVideoId = rewardedVideoId;
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        reloadRewardedVideo();
    }

    public AdView getBannerAd() {
        return bannerAd;
    }

    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return rewardedVideoAd;
    }

    /**
     * Builds a fresh request for each load; in debug mode the stored test device is added.
     */
    private AdRequest getAdRequest() {
        if (isDebug) {
            return new AdRequest.Builder().addTestDevice(deviceIDEmulator).build();
        } else {
            return new AdRequest.Builder().build();
        }
    }

    /**
     * When called before initializeBanner it only logs an error, and the same holds for the other
     * reload and show methods.
     */
    public void reloadBanner() {
        if (bannerAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeBanner() method should be called prior calling reloadBanner() method");
        } else {
            bannerAd.loadAd(getAdRequest());
        }
    }

    public void reloadInterstitial() {
        if (interstitialAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeInterstitial() method should be called prior calling reloadInterstitial() method");
        } else {
            interstitialAd.loadAd(getAdRequest());
        }
    }

    public void reloadRewardedVideo() {
        if (rewardedVideoAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeRewardedVideo() method should be called prior calling reloadRewardedVideo() method");
        } else {
            // The id is chosen per load, so a debug switch takes effect on the next reload.
            if (isDebug) {
                rewardedVideoAd.loadAd(TEST_REWARDED_VIDEO_ID, getAdRequest());
            } else {
                rewardedVideoAd.loadAd(rewardedVideoId, getAdRequest());
            }
        }
    }

    /**
     * Makes the banner visible and then loads a new ad, so each show fetches fresh content. The
     * finally block still reloads if setVisibility throws.
     */
    public void showBanner() {
        if (bannerAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeBanner() method should be called prior calling showBanner() method");
        } else {
            try {
                bannerAd.setVisibility(View.VISIBLE);
            } finally {
                reloadBanner();
            }
        }
    }

    /**
     * If the interstitial was never initialized, the listener gets onAdFailedToLoad with -1, a
     * code this controller uses for that case. Each call replaces the ad listener, so only the
     * latest caller receives events.
     */
    public void showInterstitial(final YELOnInterstitialListener OnInterstitialListener) {
        if (interstitialAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeInterstitial() method should be called prior calling showInterstitial() method");
            if (OnInterstitialListener != null) {
                OnInterstitialListener.onAdFailedToLoad(-1);
            }
        } else {
            // The listener is set before show, so the open and close events of this showing reach
            // the caller.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Reloads before telling the caller, so the next ad starts loading as soon as
                    // this one closes.
                    reloadInterstitial();
                    if (OnInterstitialListener != null) {
                        OnInterstitialListener.onAdClosed();
                    }
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (OnInterstitialListener != null) {
                        OnInterstitialListener.onAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    if (OnInterstitialListener != null) {
                        OnInterstitialListener.onAdLeftApplication();
                    }
                }

                @Override
                public void onAdOpened() {
                    if (OnInterstitialListener != null) {
                        OnInterstitialListener.onAdOpened();
                    }
                }

                @Override
                public void onAdLoaded() {
                    if (OnInterstitialListener != null) {
                        OnInterstitialListener.onAdLoaded();
                    }
                }
            });
            interstitialAd.show();
        }
    }

    /**
     * Mirrors showInterstitial: -1 goes to onRewardedVideoAdFailedToLoad when uninitialized, and
     * each call replaces the listener on the shared rewarded instance.
     */
    public void showRewardedVideo(final YELOnRewardedVideoListener OnRewardedVideoListener) {
        if (rewardedVideoAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeRewardedVideo() method should be called prior calling showRewardedVideo() method");
            if (OnRewardedVideoListener != null) {
                OnRewardedVideoListener.onRewardedVideoAdFailedToLoad(-1);
            }
        } else {
            rewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
                @Override
                public void onRewardedVideoAdLoaded() {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoAdLoaded();
                    }
                }

                @Override
                public void onRewardedVideoAdOpened() {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoAdOpened();
                    }
                }

                @Override
                public void onRewardedVideoStarted() {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoStarted();
                    }
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    // Starts loading the next video as soon as this one closes, before the caller
                    // is told.
                    reloadRewardedVideo();
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoAdClosed();
                    }
                }

                @Override
                public void onRewarded(RewardItem rewardItem) {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewarded(rewardItem);
                    }
                }

                @Override
                public void onRewardedVideoAdLeftApplication() {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoAdLeftApplication();
                    }
                }

                @Override
                public void onRewardedVideoAdFailedToLoad(int errorCode) {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoAdFailedToLoad(errorCode);
                    }
                }

                @Override
                public void onRewardedVideoCompleted() {
                    if (OnRewardedVideoListener != null) {
                        OnRewardedVideoListener.onRewardedVideoCompleted();
                    }
                }
            });
            rewardedVideoAd.show();
        }
    }

    /**
     * Changes visibility only; the banner stays in its layout and is not reloaded.
     */
    public void hideBanner() {
        if (bannerAd == null) {
            Log.e(LOG_TAG, "YELAdController initializeBanner() method should be called prior calling hideBanner() method");
        } else {
            bannerAd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Appends the banner to the end of the given layout and shows it.
     */
    public void createBanner(LinearLayout main_layout) {
        if (getBannerAd() == null) {
            Log.e(LOG_TAG, "YELAdController initializeBanner() method should be called prior calling createBanner() method");
        } else {

            // A view can have only one parent, so the banner is first detached from wherever it
            // was placed; this lets it move between screens.
            ViewGroup parentViewGroup = (ViewGroup) getBannerAd().getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(getBannerAd());
            }
            main_layout.addView(getBannerAd());
            showBanner();
        }
    }

    /**
     * Replaces any previous wrapper, then puts the banner into a new RelativeLayout, aligned to
     * its top or bottom, which is added to the given layout. Then the banner is shown.
     */
    public void createBanner(RelativeLayout main_layout, int position) {
        if (getBannerAd() == null) {
            Log.e(LOG_TAG, "YELAdController initializeBanner() method should be called prior calling createBanner() method");
        } else {
            // removeView does nothing if the old wrapper belongs to another layout; the banner is
            // still detached below.
            if (rlBannerLayout != null) {
                rlBannerLayout.removeView(getBannerAd());
                main_layout.removeView(rlBannerLayout);
            }
            ViewGroup parentViewGroup = (ViewGroup) getBannerAd().getParent();
            if (parentViewGroup != null) {
                parentViewGroup.removeView(getBannerAd());
            }
            rlBannerLayout = new RelativeLayout(main_layout.getContext());
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            switch (position) {
                // The default sits before BANNER_BOTTOM, so an unknown position, such as 5, falls
                // through to bottom alignment.
                default:
                case BANNER_BOTTOM:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case BANNER_TOP:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    break;
            }
            rlBannerLayout.addView(getBannerAd(), lp);
            main_layout.addView(rlBannerLayout);
            showBanner();
        }
    }

    /**
     * Static, so it affects every controller. It only changes later requests, as the isDebug field
     * describes.
     */
    public void setDebugMode(boolean setDebug) {
        this.isDebug = setDebug;
    }

    /**
     * Scans every network and returns true if any entry of type WIFI or MOBILE is connected. Other
     * types are ignored, so with only an ETHERNET entry connected the result is false.
     */
    private boolean isInternetConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean wifiDataAvailable = false;
        boolean mobileDataAvailable = false;
        NetworkInfo[] networkInfo = cm.getAllNetworkInfo();
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI")) {
                if (netInfo.isConnected())
                    wifiDataAvailable = true;
            }
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE")) {
                if (netInfo.isConnected())
                    mobileDataAvailable = true;
            }

        }
        return wifiDataAvailable || mobileDataAvailable;
    }

    /**
     * Asks for the active network first and falls back to the full scan when it is not connected
     * or when the query throws. The splash screen uses this to decide whether to wait again.
     */
    public boolean isOnline(Context context) {
        try {
            ConnectivityManager cm =
                    (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            // netInfo is null when there is no active network, which also leads to the scan.
            boolean isConnected = netInfo != null && netInfo.isAvailable() && netInfo.isConnected();
            if (!isConnected) {
                return isInternetConnected(context);
            } else {
                return isConnected;
            }
        } catch (Exception e) {
            return isInternetConnected(context);
        }
    }
}
