/*
 * Stand-in helper for the InMobi ad SDK (com.inmobi), not a class of that SDK: the plain placeholder
 * views the stand-in shows instead of ads (stubs/placeholder's Panel, in its own colour).
 * Rule of this stand-in: a negative placement id is
 * unknown, and loading it gives the listener onAdLoadFailed.
 */
package com.inmobi.ads;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.placeholder.Panel;

public final class Placeholder extends Panel {
    private static final int COLOUR = 0xFF6A1B9A;

    private Placeholder() {
    }

    public static boolean unknown(long placementId) {
        return placementId < 0;
    }

    public static AdError unknownError(long placementId) {
        return new AdError("unknown placement id " + placementId);
    }

    /** A solid panel with the word on it; a click on it runs onClick; a close button (if onClose is given) removes it and runs onClose. */
    public static FrameLayout panel(Context c, String word, String closeWord, Runnable onClick, Runnable onClose) {
        return panel(c, COLOUR, word, closeWord, onClick, onClose);
    }
}
