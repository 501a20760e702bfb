/*
 * Holds one interstitial and one rewarded ad in static fields shared by the whole process. The
 * first getInstance call creates the single instance and schedules both loads 200 ms later; the
 * getters then return whatever has loaded, or null before that. onSetListener wraps the current
 * interstitial so it is cleared once it is dismissed or fails to show, and reloadRewardedAd
 * fetches a fresh rewarded ad for a caller. Within this class only initAdsLoading loads an
 * interstitial, so after one is cleared the getter stays null until that method runs again.
 */
package com.telvevan.camerablocker.utils;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvevan.camerablocker.R;

public class AdsUtils {

    private static AdsUtils adsUtils;

    /**
     * Static, so a loaded ad outlives the instance; null until its load succeeds, and left
     * unchanged by a failed load.
     */
    private static RewardedAd mFreeProRewardedAd;
    private static InterstitialAd mInterstitialAd = null;

    private AdsUtils() {

    }

    /**
     * Only the first call starts loading, using that call's context; later calls return the same
     * instance and ignore the context they pass.
     */
    public static AdsUtils getInstance(Context context) {
        if (adsUtils == null) {
            adsUtils = new AdsUtils();

            initAdsLoading(context);
        }
        return adsUtils;
    }

    public static void initAdsLoading(Context context) {

        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread; both loads start 200 ms later on that thread.
        new Handler().postDelayed(() -> {
            InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_full_screen),
                    new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            mInterstitialAd = interstitialAd;
                        }
                    });

            RewardedAd.load(context, context.getResources().getString(R.string.rewarded_ads_full_screen),
                    new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            super.onAdFailedToLoad(loadAdError);
                        }

                        @Override
                        public void onAdLoaded(RewardedAd rewardedAd) {
                            super.onAdLoaded(rewardedAd);
                            mFreeProRewardedAd = rewardedAd;
                        }
                    });

        }, 200);
    }

    public RewardedAd getFreeProRewardedAd() {
        return mFreeProRewardedAd;
    }

    public InterstitialAd getInterstitialAd() {
        return mInterstitialAd;
    }

    /**
     * Does nothing unless an interstitial is already loaded, so call it after loading and before
     * showing; adListener is called directly and must not be null.
     */
    public void onSetListener(FullScreenContentCallback adListener) {
        if (mInterstitialAd != null) {
            mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    adListener.onAdClicked();
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing here stops getInterstitialAd from handing out an ad that has
                    // already been used.
                    mInterstitialAd = null;
                    adListener.onAdDismissedFullScreenContent();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    mInterstitialAd = null;
                    adListener.onAdFailedToShowFullScreenContent(adError);
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    adListener.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    adListener.onAdShowedFullScreenContent();
                }
            });
        }
    }

    public void reloadRewardedAd(RewardedAdLoadCallback callback, Context mContext) {
        RewardedAd.load(mContext, mContext.getResources().getString(R.string.rewarded_ads_full_screen),
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        callback.onAdFailedToLoad(loadAdError);
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        super.onAdLoaded(rewardedAd);
                        // The caller is told before the field changes, so getFreeProRewardedAd
                        // called inside that callback still returns the previous ad.
                        callback.onAdLoaded(rewardedAd);
                        mFreeProRewardedAd = rewardedAd;
                    }
                });
    }

    /**
     * Drops the interstitial without starting a new load.
     */
    public void resetAds() {
        mInterstitialAd = null;
    }
}
