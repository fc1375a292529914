// Stand-in for the Joomob video SDK (com.joomob): the position a full-screen video is asked for.
package com.joomob.builder;

import android.content.Context;

public final class AdSlot {
    public final Context context;
    public final String pid;
    public final boolean mute;

    private AdSlot(Builder b) {
        context = b.context;
        pid = b.pid;
        mute = b.mute;
    }

    public static class Builder {
        private final Context context;
        private final String pid;
        private boolean mute;

        public Builder(Context context, String pid) {
            this.context = context;
            this.pid = pid;
        }

        public Builder setMute(boolean mute) {
            this.mute = mute;
            return this;
        }

        public AdSlot build() {
            return new AdSlot(this);
        }
    }
}
