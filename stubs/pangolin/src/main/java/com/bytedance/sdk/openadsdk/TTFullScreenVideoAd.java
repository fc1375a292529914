/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: a loaded full-screen video. It plays no video:
 * its screen (layout tt_activity_rewardvideo) shows in a full-screen dialog (onAdShow); a tap on it
 * gives onAdVideoBarClick, its Close button onAdClose.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;

public class TTFullScreenVideoAd {

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();
    }

    private FullScreenVideoAdInteractionListener listener;

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showFullScreenVideoAd(Activity activity) {
        final Dialog[] dialog = new Dialog[1];
        dialog[0] = Placeholder.video(activity, v -> listener.onAdVideoBarClick(), v -> dialog[0].dismiss());
        dialog[0].setOnDismissListener(d -> listener.onAdClose());
        dialog[0].show();
        listener.onAdShow();
    }
}
