/*
 * Requests ping information for the current media item when playback begins, after each seek, and
 * when play time reaches the next time the last response gave, adding any break items a response
 * carries to that item. The constructor registers three listeners with the player and clear
 * removes them. All three paths lead to requestPing, and each response sets the next ping time
 * that the play-time listener compares against.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.mediaitemprovider.api.PingResponseListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.ping.PingInfo;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;

import java.util.List;

public class PingManager {

    private static final String TAG = "PingManager";
    private VDMSPlayer player;

    /**
     * -1 means no response has set a time yet, so play-time changes trigger no ping until one
     * arrives.
     */
    private long nextPingTime = -1;
    private long playTimeSeconds;
    private long seekPositionSeconds;

    private PlayTimeListener playTimeListener;
    private PlaybackStartListener playbackListener;
    private SeekListener seekListener;

    public PingManager(VDMSPlayer player) {
        this.player = player;
        playTimeListener = new PlayTimeListener();
        this.player.addPlaybackPlayTimeChangedListener(playTimeListener);
        playbackListener = new PlaybackStartListener();
        this.player.addPlaybackEventListener(playbackListener);
        seekListener = new SeekListener();
        this.player.addQoSEventListener(seekListener);
    }

    /**
     * Asks the current item's delegate for ping info only when the playlist is non-empty and a
     * current item exists; the casts require the player to be a VDMSPlayerImpl.
     */
    private void requestPing(long playTimeSeconds, long startExternalSeekPositionSec) {
        List<MediaItem> mediaItemList = ((VDMSPlayerImpl)player).getPlaylist();
        if (mediaItemList != null && !mediaItemList.isEmpty() && ((VDMSPlayerImpl)player).getCurrentMediaItem() != null) {
            ((VDMSPlayerImpl)player).getCurrentMediaItem().getMediaItemDelegate().getPingInformation(playTimeSeconds,
                    startExternalSeekPositionSec,
                    ((VDMSPlayerImpl)player).getCurrentMediaItem(),
                    pingResponseListener);
        }
    }

    private PingResponseListener pingResponseListener = new PingResponseListener() {
        @Override
        public void onPing(PingInfo pingInfo) {
            if(pingInfo != null) {
                // A null response leaves the previous next time in place.
                nextPingTime = (long) pingInfo.getNextTime();
                MediaItem currentMediaItem = ((VDMSPlayerImpl)player).getCurrentMediaItem();
                if (currentMediaItem != null && pingInfo.getBreakItems() != null && !pingInfo.getBreakItems().isEmpty()) {
                    List breakItems = pingInfo.getBreakItems();
                    currentMediaItem.addBreaks(breakItems);
                }
            }
        }
    };

    private class PlayTimeListener extends PlaybackPlayTimeChangedListener.Base {

        @Override
        public void onPlayTimeChanged(long playTimeMillis, long durationMillis) {
            // With a next time of 30, play time 30500 ms gives 30 seconds, which meets it and
            // requests a ping at the current position; every later change at or past 30 requests
            // again until a response moves the next time.
            if (nextPingTime != -1) {
                playTimeSeconds = playTimeMillis/1000 ;
                if ( playTimeSeconds >= nextPingTime) {
                    requestPing(player.getCurrentPositionMs()/1000, 0);
                }
            }
        }
    }


    private class PlaybackStartListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaybackBegun() {
            requestPing(0, 0);
        }
    }

    private class SeekListener extends QoSEventListener.Base {
        @Override
        public void onSeekComplete(long seekTime) {
            requestPing(player.getCurrentPositionMs()/1000, seekPositionSeconds);
        }

        @Override
        public void onSeekStart(long seekTimeStart, long seekTimeEnd) {
            // Position before the seek, in whole seconds, sent along with the post-seek position
            // when the seek completes.
            seekPositionSeconds = player.getCurrentPositionMs()/1000;
        }
    }

    /**
     * Undoes the three listener registrations made in the constructor.
     */
    public void clear() {
        player.removePlaybackEventListener(playbackListener);
        player.removePlaybackPlayTimeChangedListener(playTimeListener);
        player.removeQoSEventListener(seekListener);
    }
}
