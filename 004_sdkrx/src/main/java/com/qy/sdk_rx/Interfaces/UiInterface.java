/*
 * Host screen that gives ad code its Activity, a LinearLayout for ad views, a callback setter and
 * finish.
 */
package com.qy.sdk_rx.Interfaces;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.qy.sdk.Interfaces.SDKInterface;

public interface UiInterface {

    void finish();

    Activity getActivity();

    void setIntent(Intent intent);

    LinearLayout getADView();

    void setInter(SDKInterface inter);
}
