/*
 * Checks how PluginFileNameCompat maps plug-in file names to a numeric type, and to the name
 * stored for that type in the "xy_config" preferences, using Robolectric's application context.
 */
package com.qy.sdk_rx.Utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PluginFileNameCompatTest {
    @Test
    public void oldPluginNamesMapToTheirTypeAndToTheNameStoredForIt() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes at once, so the stored name for type 13 is in place before
        // getCurrentName reads it below.
        context.getSharedPreferences("xy_config", Context.MODE_PRIVATE).edit().putString("_name_13", "csj_v2.apk").commit();

        assertEquals(0, PluginFileNameCompat.getTypeByName("rd_rx.apk"));
        // The ".jar.tmp" ending still resolves to type 13, the type whose stored name
        // "PangolinQy.apk" gets below.
        assertEquals(13, PluginFileNameCompat.getTypeByName("PangolinQy.jar.tmp"));
        assertEquals(-1, PluginFileNameCompat.getTypeByName("other.apk"));

        assertEquals("csj_v2.apk", PluginFileNameCompat.getCurrentName(context, "PangolinQy.apk"));
        // No name is stored for this file's type, so the name passed in comes back unchanged, as
        // it does for an unknown name.
        assertEquals("OnewaySDK_QY.apk", PluginFileNameCompat.getCurrentName(context, "OnewaySDK_QY.apk"));
        assertEquals("other.apk", PluginFileNameCompat.getCurrentName(context, "other.apk"));
    }
}
