/*
 * Stand-in for the Vlion ad SDK (cn.vlion.ad.core.ADManager): init keeps the app id. Rule of the whole Vlion
 * stand-in: a request for a position id that is null or starts with "unknown" fails with onRequestFailed
 * (Placeholder.unknown).
 */
package cn.vlion.ad.core;

import android.content.Context;

public class ADManager {
    private static Context context;
    private static String appId;

    public static void init(Context c, String id) {
        context = c;
        appId = id;
    }
}
