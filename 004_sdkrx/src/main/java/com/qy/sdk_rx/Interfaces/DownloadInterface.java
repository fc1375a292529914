/*
 * Callback with one method, called when a download has finished.
 */
package com.qy.sdk_rx.Interfaces;

public interface DownloadInterface {
    void DownloadOver();
}
