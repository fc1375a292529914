/*
 * Stand-in for the GDT ad SDK's reward video (com.qq.e.ads.rewardvideo): showAD() lays a placeholder
 * panel with a "Close" control over the activity. A position id that is null or starts with "-"
 * gives onError on loadAD.
 */
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.content.Context;

import com.qq.e.ads.Placeholder;

public class RewardVideoAD {
    private final Context context;
    private final String posId;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean showAsked;

    public RewardVideoAD(Context context, String appId, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        Placeholder.post(() -> {
            if (Placeholder.unknown(posId)) {
                listener.onError(Placeholder.unknownError(posId));
            } else {
                loaded = true;
                listener.onADLoad();
                if (showAsked) {
                    showAD();
                }
            }
        });
    }

    /** Before the ad has loaded, it shows once it has. */
    public void showAD() {
        showAsked = !loaded;
        if (!loaded) {
            return;
        }
        Placeholder.overlay((Activity) context,
                Placeholder.panel(context, "GDT video", "Close", listener::onADClick, listener::onADClose));
        listener.onADShow();
    }
}
