/*
 * Stand-in helper (no class of the real Oneway SDK): one full-screen ad of the Oneway stand-in. init loads it
 * (onAdReady), show puts the placeholder over the activity; once it is closed the next one loads.
 */
package mobi.oneway.sdk;

import android.app.Activity;

class Slot {
    private final String word;
    private OWAdListener listener;
    private boolean ready;

    Slot(String word) {
        this.word = word;
    }

    void init(OWAdListener listener) {
        this.listener = listener;
        load();
    }

    private void load() {
        String error = OnewaySdk.error();
        if (error != null) {
            listener.onSdkError(1, error);
        } else {
            ready = true;
            listener.onAdReady();
        }
    }

    boolean isReady() {
        return ready;
    }

    void show(Activity activity) {
        if (!ready) {
            listener.onSdkError(2, "no ad ready");
            return;
        }
        ready = false;
        Placeholder.fullScreen(activity, word, listener::onAdShow, listener::onAdClick, () -> {
            listener.onAdClose();
            load();
        });
    }
}
