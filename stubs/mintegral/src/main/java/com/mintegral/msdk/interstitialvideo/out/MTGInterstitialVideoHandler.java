/*
 * Stand-in for the Mintegral ad SDK's interstitial video
 * (com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler): loads and plays like the reward video.
 */
package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;

import com.mintegral.msdk.out.MTGRewardVideoHandler;

public class MTGInterstitialVideoHandler extends MTGRewardVideoHandler {
    public MTGInterstitialVideoHandler(Activity activity, String unitId) {
        super(activity, unitId);
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        setRewardVideoListener(listener);
    }

    public void show() {
        show(null);
    }

    @Override
    protected String word() {
        return "Mintegral interstitial video";
    }
}
