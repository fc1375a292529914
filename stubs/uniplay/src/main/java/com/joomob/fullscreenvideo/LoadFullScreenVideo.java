// Stand-in for the Joomob video SDK (com.joomob): loads a full-screen video (a plain player) and shows it in com.ww.ut.VideoActivity.
package com.joomob.fullscreenvideo;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.joomob.builder.AdSlot;
import com.joomob.listener.OnFullScreenVideoAdListener;
import com.joomob.video.jmvideoplay.Jmvd;
import com.joomob.video.jmvideoplay.JmvdMgr;
import com.uniplay.adsdk.Placeholder;
import com.uniplay.adsdk.entity.AdEntity;
import com.uniplay.adsdk.parser.ParserTags;

public class LoadFullScreenVideo {
    private Jmvd jmvd;
    private OnFullScreenVideoAdListener listener;

    public void loadFullScreenVideoAd(AdSlot slot, final OnFullScreenVideoAdListener listener) {
        this.listener = listener;
        final String error = Placeholder.error(slot.pid);
        if (error == null) {
            jmvd = new Jmvd(slot.context);
            jmvd.mAdEntity = new AdEntity();
            jmvd.mAdEntity.vhtml = "<html><body style=\"background:#FFF8E1\"><h3>落地页</h3></body></html>";
            jmvd.setFullScreenVideoAdListener(listener);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error != null) listener.onFullScreenVideoAdFail(error);
                else listener.onFullScreenVideoAdReady();
            }
        });
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (jmvd == null) {
            listener.onFullScreenVideoAdFail("no full-screen video loaded");
            return;
        }
        JmvdMgr.setCurrentjmvd(jmvd);
        jmvd = null;
        activity.startActivity(new Intent().setClassName(activity, "com.ww.ut.VideoActivity").putExtra(ParserTags.fsv, ParserTags.fsv));
    }
}
