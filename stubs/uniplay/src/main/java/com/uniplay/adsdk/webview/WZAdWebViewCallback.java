// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the callback of its ad web view.
package com.uniplay.adsdk.webview;

import android.webkit.WebView;

public interface WZAdWebViewCallback {
    void onWebViewLoadFinish(WebView view);

    void onWebViewClick(WebView view, boolean dun);

    void onPageStarted();
}
