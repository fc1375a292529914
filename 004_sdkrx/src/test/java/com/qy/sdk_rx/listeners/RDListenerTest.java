/*
 * Checks that AdInterface builds a listener type, found by name through the application's class
 * loader, as an object whose callbacks are forwarded to an SDKInterface. It covers both the
 * abstract class QyRDInterface and a plain interface. Methods with no SDKInterface counterpart
 * return defaults, and equals and hashCode work by identity.
 */
package com.qy.sdk_rx.listeners;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qy.sdk.Interfaces.QyRDInterface;
import com.qy.sdk.Interfaces.SDKInterface;
import com.qy.sdk_rx.Datas.AppData;
import com.qy.sdk_rx.Utils.AdInterface;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RDListenerTest {
    /**
     * A listener interface with one method SDKInterface also has (onClose) and one it lacks
     * (isReady).
     */
    public interface NetworkListener {
        void onClose();

        boolean isReady();
    }

    @Test
    public void listenerCallbacksReachTheApiOfTheirSourceForInterfacesAndAbstractClasses() throws Exception {
        // Set first: the class loader that AdInterface uses to resolve both listener types by name
        // comes from this application.
        AppData.application = RuntimeEnvironment.getApplication();
        ClassLoader loader = AppData.application.getClassLoader();
        final List<String> seen = new ArrayList<>();
        SDKInterface sdkInterface = new SDKInterface() {
            @Override
            public void onShow() {
                seen.add("onShow");
            }

            @Override
            public void onError(String message) {
                seen.add("onError " + message);
            }

            @Override
            public void onClose() {
                seen.add("onClose");
            }
        };
        // The same ad description, type "1" and src 4, is handed to both builders.
        JSONObject json = new JSONObject().put("type", "1").put("src", 4);

        // getListenerOrAbstract builds the abstract class here; getListener builds the interface
        // below.
        QyRDInterface abstractListener = (QyRDInterface) new AdInterface(loader, QyRDInterface.class.getName()).getListenerOrAbstract(sdkInterface, json);
        abstractListener.onShow();
        abstractListener.onError("no ad");
        NetworkListener listener = (NetworkListener) new AdInterface(loader, NetworkListener.class.getName()).getListener(sdkInterface, json);
        listener.onClose();

        // Calls arrive in the order made, each through the SDKInterface method of the same name,
        // with onError keeping its message.
        assertEquals("[onShow, onError no ad, onClose]", seen.toString());
        // isReady has no counterpart, so the listener answers false, the boolean default.
        assertFalse(listener.isReady());
        // equals and hashCode are answered by identity, not forwarded.
        assertTrue(listener.equals(listener));
        assertEquals(System.identityHashCode(listener), listener.hashCode());
    }
}
