// Stand-in for the Joomob video SDK (com.joomob): the full-screen video listener, with the callbacks UnplayApi handles.
package com.joomob.listener;

import android.app.Activity;

public interface OnFullScreenVideoAdListener {
    void onFullScreenVideoAdReady();

    void onFullScreenVideoAdShow();

    void onFullScreenVideolAdClick(boolean firstClick);

    void onFullScreenVideoAdClose(Activity activity);

    void onFullScreenVideoAdFail(String error);
}
