/*
 * Stand-in helper for the LanMei (Bluem) video SDK (its player screen): shows the placeholder of the video
 * that BluemVideo plays; a tap on it is the download action, its close control ends the play.
 */
package com.bluem.video;

import android.app.Activity;
import android.os.Bundle;

import com.bluem.listener.OnPlayListenner;

public class BluemVideoActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OnPlayListenner l = BluemVideo.listener;
        setContentView(Placeholder.view(this, "LanMei video", () -> { }, l::onDownloadAction, () -> {
            l.onPlayFinish();
            l.onVideoDetailClose();
            finish();
        }));
    }
}
