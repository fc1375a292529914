/*
 * Stand-in helper for the Baidu ad SDK (com.baidu.mobads), not a class of that SDK: the plain placeholder
 * views the stand-in shows instead of ads (stubs/placeholder's Panel, in its own colour).
 * Rule of this stand-in: a position id that is null or
 * starts with "-" is unknown, and asking for it gives the listener onAdFailed / onAdFail.
 */
package com.baidu.mobads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.placeholder.Panel;

public final class Placeholder extends Panel {
    private static final int COLOUR = 0xFFC62828;

    private Placeholder() {
    }

    public static boolean unknown(String posId) {
        return posId == null || posId.startsWith("-");
    }

    public static String unknownError(String posId) {
        return "unknown position id " + posId;
    }

    /** A solid panel with the word on it; a click on it runs onClick; a close button (if onClose is given) removes it and runs onClose. */
    public static FrameLayout panel(Context c, String word, String closeWord, Runnable onClick, Runnable onClose) {
        return panel(c, COLOUR, word, closeWord, onClick, onClose);
    }
}
