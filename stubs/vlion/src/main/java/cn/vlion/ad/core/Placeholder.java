/*
 * Stand-in helper for the Vlion ad SDK stand-in (no class of the real SDK): the plain placeholder that its
 * ads show (stubs/placeholder's Block) in its own colour. A position id that is null or starts with "unknown" is
 * unknown (Block.unknown).
 */
package cn.vlion.ad.core;

import android.content.Context;
import android.widget.FrameLayout;

import stubs.placeholder.Block;

public class Placeholder extends Block {
    public static final int COLOUR = 0xFFE65100;

    /** onClose null: no close control. */
    public static FrameLayout view(Context context, String word, Runnable onShow, Runnable onClick, Runnable onClose) {
        return view(context, COLOUR, word, onShow, onClick, onClose);
    }
}
