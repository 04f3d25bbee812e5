/*
 * Declares the closed-caption callbacks for detected caption tracks, caption availability, the
 * caption enabled state and the current cues, with Base acting as a broadcaster that implements
 * the same interface.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.MediaTrack;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;

public interface ClosedCaptionsEventListener {

    void onCaptionTracksDetection(List<MediaTrack> captionTracks);

    void onClosedCaptionsAvailable(boolean ccAvailable);

    void onClosedCaptionsEnabled(boolean ccEnabled, boolean initialCheck);

    void onCaptions(List<Cue> captions);

    /**
     * Each method loops over the inherited mListeners and calls the same method with the same
     * arguments on every listener, in list order, so one Base can stand in as a single listener
     * for many. An empty list makes every call a no-op.
     */
    class Base extends VideoEventListenerDispatcher<ClosedCaptionsEventListener>
            implements ClosedCaptionsEventListener {

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptionTracksDetection(captionTracks);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean ccAvailable) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(ccAvailable);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean ccEnabled, boolean initialCheck) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(ccEnabled, initialCheck);
            }
        }

        @Override
        public void onCaptions(List<Cue> captions) {
            for (ClosedCaptionsEventListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }
    }
}
