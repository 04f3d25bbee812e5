package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import java.util.ArrayList;

/**
 * Listener for quality-of-service events: network request completion, seeks and buffering.
 */
public interface QoSEventListener {

    /**
     * Event fired when a network request associated with the media being played completes.
     *
     * @param uri                   id of networkRequests
     * @param totalBytes            Total amount of bytes loaded for this networkRequest.
     * @param totalMs               Total amount of time for this networkRequest.
     */
    void onNetworkRequestCompleted(Uri uri, long totalMs, long totalBytes);

    /**
     * Event fired when a seek to a different time to play within the media begins.
     *
     * @param fromMs The playback time before the seek started.
     * @param toMs   The playback time that we are seeking to.
     */
    void onSeekStart(long fromMs, long toMs);

    /**
     * Event fired when a seek to a different time to play within the media is complete.
     * @param toMs Playback time
     */
    void onSeekComplete(long toMs);

    /**
     * Event fired we start buffering the media.
     */
    void onBufferStart();

    /**
     * Event fired when we are done buffering the media.
     */
    void onBufferComplete();

    /**
     * Fan-out dispatcher that forwards each QoS event unchanged to every registered listener, in
     * iteration order.
     */
    class Base extends VideoEventListenerDispatcher<QoSEventListener>
            implements QoSEventListener {
        /**
         * Listeners passed here are handed to the dispatcher base class, which stores them.
         */
        public Base(ArrayList<QoSEventListener> mListeners) {
            super(mListeners);
        }

        public Base() {
        }

        @Override
        public void onNetworkRequestCompleted(Uri uri, long totalMs, long totalBytes) {
            for (QoSEventListener listener : mListeners) {
                // The arguments keep the interface order (uri, totalMs, totalBytes) when
                // forwarded.
                listener.onNetworkRequestCompleted(uri, totalMs, totalBytes);
            }
        }

        @Override
        public void onSeekStart(long fromMs, long toMs) {
            for (QoSEventListener listener : mListeners) {
                // fromMs and toMs are forwarded as given; a seek to the same position is not
                // filtered out.
                listener.onSeekStart(fromMs, toMs);
            }
        }

        @Override
        public void onSeekComplete(long toMs) {
            for (QoSEventListener listener : mListeners) {
                listener.onSeekComplete(toMs);
            }
        }

        @Override
        public void onBufferStart() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onBufferComplete() {
            for (QoSEventListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }
    }
}
