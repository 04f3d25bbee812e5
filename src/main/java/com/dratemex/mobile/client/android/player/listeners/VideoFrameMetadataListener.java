/*
 * Declares a callback carrying frame timing and the ExoPlayer Format, plus a Base that forwards
 * each call to every registered listener in the order they were added.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.google.android.exoplayer2.Format;

public interface VideoFrameMetadataListener {
    void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format);

    class Base extends VideoEventListenerDispatcher<VideoFrameMetadataListener>
            implements VideoFrameMetadataListener {
        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
            for (VideoFrameMetadataListener listener : mListeners) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
            }
        }
    }
}
