/*
 * Stand-in for the Vlion ad SDK's video (cn.vlion.ad.moudle.video.VideoManager): getVLionVideoView hands back
 * the placeholder as the video view; it plays once on screen.
 */
package cn.vlion.ad.moudle.video;

import android.content.Context;
import android.view.ViewGroup;

import cn.vlion.ad.core.Placeholder;

public class VideoManager {
    private static final VideoManager INSTANCE = new VideoManager();
    private int scalingModel;

    public static VideoManager getInstance() {
        return INSTANCE;
    }

    public void setAdScalingModel(int model) {
        scalingModel = model;
    }

    public ViewGroup getVLionVideoView(Context context, String adId, VideoViewListener listener) {
        if (Placeholder.unknown(adId)) {
            listener.onRequestFailed(adId, 1, "unknown position id: " + adId);
            return null;
        }
        listener.onRequestSuccess();
        return Placeholder.view(context, "Vlion video", listener::onVideoPlayStart, listener::onVideoClicked, null);
    }
}
