// Stand-in for the ads SDK's RewardItem (not served here): no reward is ever granted, so it has no
// members.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
