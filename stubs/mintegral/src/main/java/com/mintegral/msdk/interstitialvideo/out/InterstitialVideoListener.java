/*
 * Stand-in for the Mintegral ad SDK's interstitial video listener
 * (com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener); its callbacks are the reward video's.
 */
package com.mintegral.msdk.interstitialvideo.out;

import com.mintegral.msdk.out.RewardVideoListener;

public interface InterstitialVideoListener extends RewardVideoListener {
}
