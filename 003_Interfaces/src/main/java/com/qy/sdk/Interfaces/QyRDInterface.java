/*
 * Callback base class for ad events. Every hook is an empty default, so subclasses override only
 * what they need.
 */
package com.qy.sdk.Interfaces;

import android.view.ViewGroup;

public abstract class QyRDInterface {
    //广告加载失败
    public void onError(String message) {
    }

    //关闭广告
    public void onClose() {
    }

    //点击广告
    public void onClick() {
    }

    public void onShow() {

    }

    //广告view
    public void rdView(ViewGroup group) {
    }

    public void onLoadSuccess() {
    }


}
