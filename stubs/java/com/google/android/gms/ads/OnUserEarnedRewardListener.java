// Stand-in for the ads SDK's OnUserEarnedRewardListener (not served here): the stand-in never grants
// a reward, so it is never called.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {

    void onUserEarnedReward(RewardItem rewardItem);
}
