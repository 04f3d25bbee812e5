/*
 * Static helpers that tell each listener held by a VideoEventListenerDispatcher about an audio API
 * call or an audio API failure. The public audioApi methods only delegate to the dispatch methods,
 * which loop over dispatcher.getListeners() and call the matching VideoAPITelemetryListener
 * callback with the arguments unchanged. No state is kept here; the listener set lives in the
 * dispatcher.
 */
package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;

/**
 * Fans the audio API callbacks of a dispatcher out to each of its registered listeners, in
 * registration order.
 */
public final class AudioApiDispatcher {
    /**
     * Private, so the class serves only as a holder of static methods.
     */
    private AudioApiDispatcher() {
    }

    @SuppressWarnings("unchecked")
    public static void dispatchAudioApiCalled(VideoEventListenerDispatcher<? extends VideoAPITelemetryListener> dispatcher,
                                              MediaItem mediaItem, String responseMessage, long responseTime,
                                              int responseCode, String method, String endPoint) {
        // A listener that throws ends the loop, so later listeners miss this call and the
        // exception reaches the caller.
        for (VideoAPITelemetryListener listener : dispatcher.getListeners()) {
            listener.onAudioApiCalled(mediaItem, responseMessage, responseTime, responseCode, method, endPoint);
        }
    }

    @SuppressWarnings("unchecked")
    public static void dispatchAudioApiError(VideoEventListenerDispatcher<? extends VideoAPITelemetryListener> dispatcher,
                                             MediaItem mediaItem, String exceptionMessage, String endPoint) {
        for (VideoAPITelemetryListener listener : dispatcher.getListeners()) {
            listener.onAudioApiError(mediaItem, exceptionMessage, endPoint);
        }
    }

    /**
     * Forwards to dispatchAudioApiCalled with identical arguments.
     */
    public static void audioApiCalled(VideoEventListenerDispatcher<? extends VideoAPITelemetryListener> dispatcher,
                                      MediaItem mediaItem, String responseMessage, long responseTime,
                                      int responseCode, String method, String endPoint) {
        dispatchAudioApiCalled(dispatcher, mediaItem, responseMessage, responseTime, responseCode, method, endPoint);
    }

    /**
     * Forwards to dispatchAudioApiError with identical arguments; no filtering or null checks
     * happen on the way.
     */
    public static void audioApiError(VideoEventListenerDispatcher<? extends VideoAPITelemetryListener> dispatcher,
                                     MediaItem mediaItem, String exceptionMessage, String endPoint) {
        dispatchAudioApiError(dispatcher, mediaItem, exceptionMessage, endPoint);
    }
}
