/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: a loaded reward video. It plays no video: its
 * screen (layout tt_activity_rewardvideo) shows in a full-screen dialog (onAdShow); a tap on it
 * gives onAdVideoBarClick; its Close button ends it, which counts as watched: onRewardVerify with
 * the slot's reward, then onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTRewardVideoAd {

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = Placeholder.video(activity, v -> listener.onAdVideoBarClick(), v -> dialog[0].dismiss());
        // Any dismissal, back key included, reports a verified reward here; the SDK rewards only
        // after the video has played.
        dialog[0].setOnDismissListener(d -> {
            listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName);
            listener.onAdClose();
        });
        dialog[0].show();
        listener.onAdShow();
    }
}
