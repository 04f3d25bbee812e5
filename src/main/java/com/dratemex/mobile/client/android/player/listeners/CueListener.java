package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;

import java.util.List;

/**
 * Listener for events related to cues.
 *
 * @see Cue
 */
public interface CueListener {
    /**
     * Event fired when there are new cues received in the media.
     *
     * @param cues The list of cues that were received.
     */
    void onCueReceived(List<Cue> cues);

    /**
     * Event fired when we enter a cue point associated with media playing.
     *
     * @param cues         List of {@link Cue}s associated with the current media playing when we entered the cue point.
     * @param playPosition Current play position of the media the associated {@link Cue}s are associated with.
     */
    void onCueEnter(List<Cue> cues, long playPosition);

    /**
     * Event fired when we leave a cue point associated with media that was playing.
     *
     * @param cues List of {@link Cue}s associated with the current media playing when we left the cue point.
     */
    void onCueExit(List<Cue> cues);

    /**
     * Event fired when an associated {@link Cue} failed to fire before the media playback reached the next {@link Cue}.
     *
     * @param skipped  List of {@link Cue}s that were skipped.
     * @param fromTime The time that marks the beginning of the skipped range.
     * @param toTime   The time that marks the end of the skipped range.
     */
    void onCueSkipped(List<Cue> skipped, long fromTime, long toTime);

    /**
     * Fan-out dispatcher that forwards each cue event unchanged to every registered listener, in
     * registration iteration order.
     */
    class Base extends VideoEventListenerDispatcher<CueListener> implements CueListener {
        @Override
        public void onCueReceived(List<Cue> cues) {
            for (CueListener listener : mListeners) {
                // All listeners receive the same list instance, so changes one listener makes to
                // it are seen by the listeners that follow.
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueEnter(List<Cue> cues, long playPosition) {
            for (CueListener listener : mListeners) {
                listener.onCueEnter(cues, playPosition);
            }
        }

        @Override
        public void onCueExit(List<Cue> cues) {
            for (CueListener listener : mListeners) {
                listener.onCueExit(cues);
            }
        }

        @Override
        public void onCueSkipped(List<Cue> skipped, long fromTime, long toTime) {
            for (CueListener listener : mListeners) {
                // fromTime and toTime are passed through untouched; this dispatcher does not check
                // that fromTime is at or before toTime.
                listener.onCueSkipped(skipped, fromTime, toTime);
            }
        }
    }
}
