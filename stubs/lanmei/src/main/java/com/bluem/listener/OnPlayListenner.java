/* Stand-in for the LanMei (Bluem) video SDK's play listener (com.bluem.listener.OnPlayListenner). */
package com.bluem.listener;

public interface OnPlayListenner {
    void onPlayFinish();

    void onPlayFail(String message);

    void onDownloadAction();

    void onVideoDetailClose();
}
