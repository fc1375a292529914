/*
 * Stand-in for the Oneway ad SDK (mobi.oneway.sdk.OnewaySdk): configure keeps the publish id that every ad of
 * this stand-in loads for. Rule of the whole Oneway stand-in: with no configure, or a publish id that starts
 * with "unknown", every ad fails with onSdkError.
 */
package mobi.oneway.sdk;

import android.app.Activity;

public class OnewaySdk {
    private static String publishId;
    private static boolean debugMode;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void configure(Activity activity, String id) {
        publishId = id;
    }

    public static boolean isConfigured() {
        return publishId != null;
    }

    /** Why an ad cannot load now, or null. */
    static String error() {
        return Placeholder.unknown(publishId) ? "unknown publish id: " + publishId : null;
    }
}
