/*
 * Keeps at most one loaded interstitial ad and forwards its full-screen events to an optional
 * outside listener. Construction starts the first load. When a load succeeds the ad is stored and
 * wrapped in a callback that relays each event to whatever listener is set at that moment.
 * showInterstitialAd shows and drops the stored ad, or only starts a load when none is ready, and
 * every impression starts loading the next ad.
 */
package com.telvevan.camerablocker.utils;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.telvevan.camerablocker.R;

public class AdManager {

    /**
     * Null until a load succeeds, and null again as soon as the ad is shown, so a shown ad is
     * never shown a second time.
     */
    private InterstitialAd iInterstitialAd;
    /**
     * Read when each event fires, not when the ad loads, so a listener set after loading still
     * receives events; while it is null, events go nowhere.
     */
    private FullScreenContentCallback iExternalListener;

    public AdManager(Context context) {
        loadAd(context);
    }

    /**
     * The result arrives later through the callback. On failure the stored ad is left as it was,
     * so a failed load after a show keeps it null until another load is started.
     */
    private void loadAd(Context context) {
        InterstitialAd.load(context, context.getResources().getString(R.string.interstitial_full_screen), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                iInterstitialAd = interstitialAd;
                iInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        if (iExternalListener != null) {
                            iExternalListener.onAdClicked();
                        }
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        if (iExternalListener != null) {
                            iExternalListener.onAdDismissedFullScreenContent();
                        }
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        super.onAdFailedToShowFullScreenContent(adError);
                        if (iExternalListener != null) {
                            iExternalListener.onAdFailedToShowFullScreenContent(adError);
                        }
                    }

                    @Override
                    public void onAdImpression() {
                        super.onAdImpression();
                        if (iExternalListener != null) {
                            iExternalListener.onAdImpression();
                        }
                        // Starts loading the next ad on impression; the shown ad was dropped
                        // when it was shown.
                        loadAd(context);
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        super.onAdShowedFullScreenContent();
                        if (iExternalListener != null) {
                            iExternalListener.onAdShowedFullScreenContent();
                        }
                    }
                });
            }
        });
    }

    public void setListener(FullScreenContentCallback aCallback) {
        iExternalListener = aCallback;
    }

    public void showInterstitialAd(Activity activity) {
        if (iInterstitialAd != null) {
            iInterstitialAd.show(activity);
            iInterstitialAd = null;
        } else {
            // With no ad ready, nothing is shown and no listener event fires for this call; an ad
            // can only be shown by a later call, once this load has finished.
            loadAd(activity);
        }
    }
}
