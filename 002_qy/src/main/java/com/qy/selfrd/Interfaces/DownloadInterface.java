/*
 * Callback pair that ends a download: over on success, error on failure.
 */
package com.qy.selfrd.Interfaces;

/**
 * 下载结果回调
 */
public interface DownloadInterface {
    void over();
    void error();
}
