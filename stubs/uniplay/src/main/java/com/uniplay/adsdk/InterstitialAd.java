// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): an interstitial ad, a plain panel in a dialog.
package com.uniplay.adsdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class InterstitialAd {
    /** The listener of the interstitial on screen, told when its landing page closes. */
    public static InterstitialAdListener interstitialAdCloseListener;

    private final String pid;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String pid) {
        this.pid = pid;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadInterstitialAd() {
        final String error = Placeholder.error(pid);
        loaded = error == null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onInterstitialAdFailed(error);
                else listener.onInterstitialAdReady();
            }
        });
    }

    public void showInterstitialAd(Activity activity) {
        if (!loaded) {
            listener.onInterstitialAdFailed("no interstitial loaded for " + pid);
            return;
        }
        loaded = false;
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(false);
        dialog.setContentView(Placeholder.view(activity, "插屏广告", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onInterstitialAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                interstitialAdCloseListener = null;
                listener.onInterstitialAdClose();
            }
        }));
        interstitialAdCloseListener = listener;
        dialog.show();
        listener.onInterstitialAdShow();
    }
}
