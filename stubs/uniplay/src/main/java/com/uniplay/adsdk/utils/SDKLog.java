// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): its debug log.
package com.uniplay.adsdk.utils;

import android.util.Log;

public class SDKLog {
    public static void debug_d(String msg) {
        Log.d("SDKLog", msg);
    }
}
