/*
 * Handles the outcome of loading the free-Pro rewarded ad for BuyProVersionActivity. On failure it
 * shows one of two toast messages; on success it shows the ad with the given reward listener. In
 * both cases it hides the activity's loading view.
 */
package com.telvevan.camerablocker.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.telvevan.camerablocker.R;
import com.telvevan.camerablocker.utils.AdsUtils;

// Ad load callback: shows the rewarded ad once it is loaded.
final class FreeProAdLoadCallback extends RewardedAdLoadCallback {
    final BuyProVersionActivity owner;
    final OnUserEarnedRewardListener adCallback;

    FreeProAdLoadCallback(BuyProVersionActivity owner, OnUserEarnedRewardListener adCallback) {
        this.owner = owner;
        this.adCallback = adCallback;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError error) {
        super.onAdFailedToLoad(error);
        // Error code 3 gets the ad-not-available message; every other code gets the
        // internet-failure message.
        if (error.getCode() == 3) {
            Toast.makeText(this.owner, this.owner.getBaseContext().getResources().getString(R.string.txt_buy_pro_for_free_ad_is_not_available), Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.owner, this.owner.getBaseContext().getResources().getString(R.string.txt_buy_pro_for_free_internet_failure_during_watching_ads), Toast.LENGTH_SHORT).show();
        }
        this.owner.loadingRewardedAdView.setVisibility(View.GONE);
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        super.onAdLoaded(rewardedAd);
        // Shows the ad held by the AdsUtils singleton over the owner activity, not the rewardedAd
        // passed in; adCallback receives the earned reward.
        AdsUtils.getInstance(owner).getFreeProRewardedAd().show(this.owner, adCallback);
        this.owner.loadingRewardedAdView.setVisibility(View.GONE);
    }
}
