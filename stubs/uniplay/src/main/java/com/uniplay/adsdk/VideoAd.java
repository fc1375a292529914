// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): a reward video ad, a plain panel in a dialog; a tap on it is a click, closing it completes it.
package com.uniplay.adsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class VideoAd {
    private static VideoAd instance;
    private Context context;
    private String pid;
    private VideoAdListener listener;
    private boolean ready;

    public static synchronized VideoAd getInstance() {
        if (instance == null) instance = new VideoAd();
        return instance;
    }

    public void init(Context context, String pid, VideoAdListener listener) {
        this.context = context;
        this.pid = pid;
        this.listener = listener;
    }

    public void loadVideoAd() {
        final String error = Placeholder.error(pid);
        ready = error == null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onVideoAdFailed(error);
                else listener.onVideoAdReady();
            }
        });
    }

    public boolean isVideoReady() {
        return ready;
    }

    public void playVideoAd() {
        if (!ready) {
            listener.onVideoAdFailed("no video loaded for " + pid);
            return;
        }
        ready = false;
        final Dialog dialog = new Dialog(context);
        dialog.setCancelable(false);
        dialog.setContentView(Placeholder.view(context, "激励视频", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClick();
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onVideoAdComplete();
                listener.onVideoAdClose();
            }
        }));
        dialog.show();
        listener.onVideoAdStart();
    }
}
