/* Stand-in for the Vlion ad SDK's video listener (cn.vlion.ad.moudle.video.VideoViewListener). */
package cn.vlion.ad.moudle.video;

public interface VideoViewListener {
    void onRequestSuccess();

    void onRequestFailed(String adId, int code, String message);

    void onVideoPlayStart();

    void onVideoClicked();
}
