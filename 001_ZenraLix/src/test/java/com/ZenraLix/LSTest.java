/*
 * Robolectric test that calls LS.activity with the test application and checks that the newest
 * toast's text contains the expected credit string.
 */
package com.ZenraLix;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LSTest {
    @Test
    public void activityShowsTheCreditToast() {
        LS.activity(RuntimeEnvironment.getApplication());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("星野"));
    }
}
