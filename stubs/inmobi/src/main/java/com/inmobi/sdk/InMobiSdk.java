/* Stand-in for the InMobi ad SDK's entry point (com.inmobi.sdk): log level and account set-up. */
package com.inmobi.sdk;

import android.content.Context;

public class InMobiSdk {
    private static String accountId;

    /**
     * The level is ignored in this stub, while InMobi's setLogLevel sets how much the SDK logs.
     */
    public static void setLogLevel(LogLevel level) {
    }

    public static void init(Context context, String accountId) {
        InMobiSdk.accountId = accountId;
    }

    public enum LogLevel {
        DEBUG
    }
}
