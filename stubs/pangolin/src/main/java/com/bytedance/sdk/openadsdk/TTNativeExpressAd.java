/*
 * Stand-in for the Pangolin (ByteDance CSJ) ad SDK: a loaded express ad (banner, interstitial or
 * native). render() draws a placeholder (banner green, interstitial purple, native orange) and
 * hands it on through onRenderSuccess. A banner or native ad is shown (onAdShow) when its view is
 * attached to a window; an interstitial is shown in a dialog by showInteractionExpressAd. A tap on
 * the ad gives onAdClicked, its Close button onAdDismiss.
 */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TTNativeExpressAd {
    static final int BANNER = 0, INTERSTITIAL = 1, NATIVE = 2;
    private static final int[] COLORS = {0xFF2E7D32, 0xFF6A1B9A, 0xFFEF6C00};
    private static final String[] LABELS = {"Pangolin banner", "Pangolin interstitial", "Pangolin native"};

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view);

        void onAdShow(View view);

        void onRenderSuccess(View view, float width, float height);

        void onAdDismiss();
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
    }

    private final Context context;
    private final AdSlot slot;
    private final int kind;
    private ExpressAdInteractionListener listener;
    private FrameLayout view;
    private Dialog dialog;
    private boolean shown;

    TTNativeExpressAd(Context context, AdSlot slot, int kind) {
        this.context = context;
        this.slot = slot;
        this.kind = kind;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setExpressInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** The stand-in has no dislike menu: the callback is not kept. */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    public void render() {
        view = Placeholder.box(context, COLORS[kind], LABELS[kind], "Close",
                v -> listener.onAdClicked(v), v -> close());
        if (kind != INTERSTITIAL) {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    show();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
    }

    public void showInteractionExpressAd(Activity activity) {
        dialog = new Dialog(activity);
        dialog.setContentView(view);
        dialog.setOnDismissListener(d -> listener.onAdDismiss());
        dialog.show();
        show();
    }

    private void show() {
        if (!shown) {
            shown = true;
            listener.onAdShow(view);
        }
    }

    private void close() {
        if (dialog != null) {
            dialog.dismiss();
            return;
        }
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        listener.onAdDismiss();
    }
}
