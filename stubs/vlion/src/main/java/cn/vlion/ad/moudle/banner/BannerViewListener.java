/* Stand-in for the Vlion ad SDK's banner listener (cn.vlion.ad.moudle.banner.BannerViewListener). */
package cn.vlion.ad.moudle.banner;

public interface BannerViewListener {
    void onRequestSuccess();

    void onRequestFailed(String adId, int code, String message);

    void onShowSuccess();

    void onBannerClicked();
}
