/* Stand-in for the Vlion ad SDK's splash listener (cn.vlion.ad.moudle.splash.SplashViewListener). */
package cn.vlion.ad.moudle.splash;

public interface SplashViewListener {
    void onRequestSuccess();

    void onRequestFailed(String adId, int code, String message);

    void onShowSuccess();

    void onSplashClicked();

    void onSplashClosed();
}
