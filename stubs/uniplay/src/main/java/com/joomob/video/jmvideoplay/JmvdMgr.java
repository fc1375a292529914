// Stand-in for the Joomob video SDK (com.joomob): hands the player on screen to the video page.
package com.joomob.video.jmvideoplay;

public class JmvdMgr {
    private static Jmvd current;

    public static Jmvd getCurrentjmvd() {
        return current;
    }

    public static void setCurrentjmvd(Jmvd jmvd) {
        current = jmvd;
    }

    public static void clearFullScreenVideo() {
        current = null;
    }
}
