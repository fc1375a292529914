/*
 * Contract for an object driven by a host Activity: it builds the content view through createView,
 * receives the host's lifecycle, permission-result and key events, and exposes that Activity
 * through getActivity.
 */
package com.qy.sdk_rx.Interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

public interface RDADKActivity {
    View createView(Activity activity);
    void finish();
    void onCreate(Activity activity, Bundle bundle);
    void onResume();
    void onPause();
    void onStop();
    void onRestart();
    void onRequestPermissionsResult(int requestCode,
                                    @NonNull String[] permissions,
                                    @NonNull int[] grantResults);
    boolean onKeyDown(int keyCode);

    Activity getActivity();
}
