// Stand-in for the Joomob video SDK (com.joomob): the feed video listener of a player.
package com.joomob.listener;

public interface OnFeedVideoListener {
    void onFeedVideoClick(boolean hasTrack, Object feedAd);
}
