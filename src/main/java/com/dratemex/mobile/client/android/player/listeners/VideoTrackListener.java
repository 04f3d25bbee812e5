/*
 * Reports video tracks grouped by an integer key; its Base forwards each report and keeps the
 * latest map, so a listener registering later is sent that map at once.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;

import java.util.List;
import java.util.Map;

/*
Listener to get callback from VDMSPlayer about available video tracks
 */
public interface VideoTrackListener {

    void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupMediaTracks);

    class Base extends VideoEventListenerDispatcher<VideoTrackListener> implements VideoTrackListener {
        private Map<Integer, List<MediaTrack>> groupVideoTracks;

        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupMediaTracks) {
            groupVideoTracks = groupMediaTracks;
            for (VideoTrackListener listener : mListeners) {
                listener.onGroupVideoTracksFound(groupMediaTracks);
            }
        }

        @Override
        public void registerListener(VideoTrackListener listener) {
            super.registerListener(listener);
            // Before any report the field is null and nothing is replayed. The replay runs even
            // when the listener was already registered, so registering twice delivers the stored
            // map again.
            if (groupVideoTracks != null) {
                listener.onGroupVideoTracksFound(groupVideoTracks);
            }
        }
    }
}
