/*
 * Checks the two ways Whitelist.isWhite reports a device as white: a file named "33" in external
 * storage, which works even with a null context, and the TelephonyManager device id appearing in
 * the static whiteList.
 */
package com.qy.sdk_rx.Utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class WhitelistTest {
    @Test
    public void aDeviceIsWhiteByItsMarkerFileOrByItsIdInTheList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File marker = new File(Environment.getExternalStorageDirectory(), "33");
        // The parent directory may not exist yet in the test file system, so it is created before
        // the marker file.
        marker.getParentFile().mkdirs();
        marker.createNewFile();
        assertTrue(Whitelist.isWhite(null));
        marker.delete();
        assertFalse(Whitelist.isWhite(null));

        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // The id is readable but not yet in the list, so this shows a known id alone does not make
        // the device white; only the add below does.
        assertFalse(Whitelist.isWhite(app));
        Whitelist.whiteList.add("860000000000001");
        assertTrue(Whitelist.isWhite(app));
    }
}
