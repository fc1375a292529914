/*
 * Contract for an ad entry point: init with context, IDs and handler, show calls that each take a
 * callback, and debug and lifecycle hooks. Qdk has similar methods but does not declare it.
 */
package com.qy.sdk.Interfaces;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;

public interface RdkInter {
    Object init(Context context, String appId, String channelId, Handler handler);

    void showBanner(Activity activity, QyRDInterface qyBannerInterface);

    void showOpen(Activity activity, QyRDInterface qyOpenInterface);

    void showInter(Activity activity, QyRDInterface qyInterInterface);

    void exit(Activity activity, QyRDInterface qyQuitInterface);

    void setDebug(boolean isDebug);

    void onResume();

    void onPause();
}
