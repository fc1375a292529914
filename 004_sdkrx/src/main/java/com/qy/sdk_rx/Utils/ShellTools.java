/*
 * Routes messages meant for the SDK's shell into the local log through a single lazily made
 * instance. Error and version-error messages go to Log.e and are always written; all other types
 * go to Log.i and show only while debugging.
 */
package com.qy.sdk_rx.Utils;

/**
 * Messages for the SDK's shell: what each ad source does, its errors and the HTTP traffic.
 */
public class ShellTools {
    public static final int defaultMsg = 0;
    public static final int logMsg = 1;
    public static final int errorMsg = 2;
    public static final int verErrorMsg = 3;
    public static final int sdkLogMsg = 4;
    public static final int httpLogMsg = 5;

    /**
     * Created on the first init() call; the synchronized method keeps concurrent first calls from
     * making two.
     */
    private static ShellTools shellTools;

    public static synchronized ShellTools init() {
        if (shellTools == null) {
            shellTools = new ShellTools();
        }
        return shellTools;
    }

    public void send(int type, Class<?> source, String msg) {
        // Only the type is used to choose the level; defaultMsg, logMsg, sdkLogMsg and httpLogMsg
        // all end up as info lines.
        if (type == errorMsg || type == verErrorMsg) {
            Log.e(source, msg);
        } else {
            Log.i(source, msg);
        }
    }
}
