/* Stand-in for the Vlion ad SDK's spot (interstitial) listener (cn.vlion.ad.moudle.spot.SpotViewListener). */
package cn.vlion.ad.moudle.spot;

public interface SpotViewListener {
    void onRequestSuccess();

    void onRequestFailed(String adId, int code, String message);

    void onShowSuccess();

    void onSpotClicked();

    void onSpotClosed();
}
