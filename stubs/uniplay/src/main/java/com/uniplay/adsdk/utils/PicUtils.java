// Stand-in for the Uniplay ad SDK (com.uniplay.adsdk): images from the assets or from bytes.
package com.uniplay.adsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

public class PicUtils {
    /** The asset image "id.png", or null when the app ships none. */
    public static Drawable loadImageFromAsserts(Context context, int id) {
        try (InputStream in = context.getAssets().open(id + ".png")) {
            return Drawable.createFromStream(in, null);
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap getBytes2Bitmap(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
