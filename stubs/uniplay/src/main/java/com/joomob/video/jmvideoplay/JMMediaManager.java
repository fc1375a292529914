// Stand-in for the Joomob video SDK (com.joomob): the media player of its plain players, which play nothing.
package com.joomob.video.jmvideoplay;

public class JMMediaManager {
    private static final JMMediaManager INSTANCE = new JMMediaManager();

    public static JMMediaManager instance() {
        return INSTANCE;
    }

    /** The play position in milliseconds: a plain player stays at 0. */
    public static long getCurrentPosition() {
        return 0;
    }

    public void releaseMediaPlayer() {
    }
}
