// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): a banner ad, a plain panel.
package com.uniplay.adsdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final String pid;

    public AdView(Context context, String pid) {
        super(context);
        this.pid = pid;
    }

    public void setAdListener(final AdBannerListener listener) {
        final String error = Placeholder.error(pid);
        if (error != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdError(error);
                }
            });
            return;
        }
        addView(Placeholder.view(getContext(), "Banner 广告", new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, null), new LayoutParams(-1, -1));
        post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShow();
            }
        });
    }
}
