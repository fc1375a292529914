/*
 * Base for ad-type handlers: api returns false unless a subclass overrides it, and startTimer sets
 * state true, then a background thread clears it after about 600 ms, giving a short busy window.
 */
package com.qy.sdk_rx.Interfaces;

import com.qy.sdk.Interfaces.SDKInterface;

import org.json.JSONObject;

public abstract class AdType {

    public boolean api(String type, Object[] val, JSONObject src, SDKInterface rdInterface) {
        return false;
    }

    public boolean state = false;

    protected void startTimer(){
        state = true;
        new AdThread().start();
    }

    private class AdThread extends Thread{
        @Override
        public void run() {
            super.run();
            try {
                Thread.sleep(600);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            state = false;
        }
    }
}
