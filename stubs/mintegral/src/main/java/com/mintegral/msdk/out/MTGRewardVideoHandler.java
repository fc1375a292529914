/*
 * Stand-in for the Mintegral ad SDK's reward video (com.mintegral.msdk.out.MTGRewardVideoHandler): load loads
 * it for the unit id, show plays it as the placeholder over the activity it was made with.
 */
package com.mintegral.msdk.out;

import android.app.Activity;

public class MTGRewardVideoHandler {
    private final Activity activity;
    private final String unitId;
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        if (Placeholder.unknown(unitId)) {
            listener.onVideoLoadFail("unknown unit id: " + unitId);
        } else {
            ready = true;
            listener.onVideoLoadSuccess();
        }
    }

    public boolean isReady() {
        return ready;
    }

    public void show(String rewardId) {
        if (!ready) {
            listener.onShowFail("no video loaded");
            return;
        }
        ready = false;
        Placeholder.fullScreen(activity, word(), listener::onAdShow, listener::onVideoAdClicked, listener::onAdClose);
    }

    protected String word() {
        return "Mintegral video";
    }
}
