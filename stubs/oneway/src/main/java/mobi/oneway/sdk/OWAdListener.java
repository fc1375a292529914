/* Stand-in helper (no class of the real Oneway SDK): the callbacks that the Oneway stand-in's listeners share. */
package mobi.oneway.sdk;

public interface OWAdListener {
    void onAdReady();

    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFinish();

    void onSdkError(int code, String message);
}
