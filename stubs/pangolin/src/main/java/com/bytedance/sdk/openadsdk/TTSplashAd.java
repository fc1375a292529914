/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: a loaded splash ad. Its view is a blue
 * placeholder: shown (onAdShow) when it is attached to a window, clicked (onAdClicked) by a tap on
 * it, and skipped (onAdSkip) by its Skip button.
 */
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public class TTSplashAd {

    public interface AdInteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onAdSkip();
    }

    private final Context context;
    private AdInteractionListener listener;
    private boolean shown;

    TTSplashAd(Context context) {
        this.context = context;
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public View getSplashView() {
        // This view never times out and stays until Skip, unlike the SDK's splash, which counts
        // down and then calls onAdTimeOver.
        final View view = Placeholder.box(context, 0xFF1565C0, "Pangolin splash", "Skip",
                v -> listener.onAdClicked(v), v -> listener.onAdSkip());
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (!shown) {
                    shown = true;
                    listener.onAdShow(v);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return view;
    }
}
