// Stand-in for the Joomob video SDK (com.joomob): the auto-play of feed players, which the plain players do not do.
package com.joomob.video.jmvideoplay.AutoPlay;

public class AutoPlayManager {
    private static final AutoPlayManager INSTANCE = new AutoPlayManager();

    public static AutoPlayManager getInstance() {
        return INSTANCE;
    }

    public void pause() {
    }

    public void start() {
    }
}
