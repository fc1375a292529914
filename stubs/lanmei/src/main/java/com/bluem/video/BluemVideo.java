/*
 * Stand-in for the LanMei (Bluem) video SDK (com.bluem.video.BluemVideo): init keeps the context and the
 * position id; a play starts the stand-in's own activity (BluemVideoActivity), which shows the placeholder.
 * Rule: with a position id that is null or starts with "unknown", a play fails with onPlayFail.
 */
package com.bluem.video;

import android.content.Context;
import android.content.Intent;

import com.bluem.listener.OnPlayListenner;

public class BluemVideo {
    private static Context context;
    private static String positionId;
    static OnPlayListenner listener;

    public static void init(Context c, String appId, String position) {
        context = c;
        positionId = position;
    }

    public static boolean isCanPlay() {
        return context != null;
    }

    public static void playStimulateVideo(boolean flag, OnPlayListenner l) {
        if (Placeholder.unknown(positionId)) {
            l.onPlayFail("unknown position id: " + positionId);
            return;
        }
        listener = l;
        context.startActivity(new Intent(context, BluemVideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
