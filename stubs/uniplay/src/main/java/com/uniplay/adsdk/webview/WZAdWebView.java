// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): the web view of an ad's landing page, telling its callback of a touch.
package com.uniplay.adsdk.webview;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

import com.uniplay.adsdk.entity.AdEntity;

public class WZAdWebView extends WebView {
    private AdEntity ad;
    private WZAdWebViewCallback callback;

    public WZAdWebView(Context context) {
        super(context);
    }

    public void setAd(AdEntity ad) {
        this.ad = ad;
    }

    public void setWebClick(WZAdWebViewCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && callback != null) callback.onWebViewClick(this, false);
        return super.onTouchEvent(event);
    }
}
