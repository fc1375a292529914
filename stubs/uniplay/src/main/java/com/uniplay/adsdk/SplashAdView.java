// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): a splash ad, a plain panel put into the given container.
package com.uniplay.adsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SplashAdView extends FrameLayout {
    public SplashAdView(Context context, ViewGroup container, String pid, final SplashAdListener listener) {
        super(context);
        final String error = Placeholder.error(pid);
        if (error != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSplashAdFailed(error);
                }
            });
            return;
        }
        addView(Placeholder.view(context, "开屏广告", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdClick();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSplashAdDismiss();
            }
        }), new LayoutParams(-1, -1));
        container.addView(this, new ViewGroup.LayoutParams(-1, -1));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onSplashAdShow();
            }
        });
    }
}
