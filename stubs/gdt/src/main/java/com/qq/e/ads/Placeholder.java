/*
 * Stand-in helper for the GDT ad SDK (com.qq.e), not a class of that SDK: the plain placeholder
 * views the stand-in shows instead of ads (stubs/placeholder's Panel, in its own colour).
 * Rule of this stand-in: a position id that is null or
 * starts with "-" is unknown, and asking for it gives the listener onNoAD / onError.
 */
package com.qq.e.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.placeholder.Panel;

public final class Placeholder extends Panel {
    private static final int COLOUR = 0xFF1565C0;

    private Placeholder() {
    }

    public static boolean unknown(String posId) {
        return posId == null || posId.startsWith("-");
    }

    public static AdError unknownError(String posId) {
        return new AdError(100125, "unknown position id " + posId);
    }

    /** A solid panel with the word on it; a click on it runs onClick; a close button (if onClose is given) removes it and runs onClose. */
    public static FrameLayout panel(Context c, String word, String closeWord, Runnable onClick, Runnable onClose) {
        return panel(c, COLOUR, word, closeWord, onClick, onClose);
    }
}
