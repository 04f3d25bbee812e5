package com.dratemex.mobile.client.android.mediaitemprovider.api;

import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.listeners.VideoEventListenerDispatcher;

/**
 * The VideoAPITelemetryListener is an interface to be implemented by the app to receive the
 * telemetry data for the Video API service calls.
 */
public interface VideoAPITelemetryListener<T extends MediaItem> {
    /**
     * Called when a Video API call completes.
     *
     * @param mediaItem          The media item which was queried to the service.
     * @param responseMessage    The message part of the response.
     * @param responseTime       The time it took to complete the request.
     * @param responseCode       The status code of the response.
     * @param method             The request method for initiating call. Sample: POST etc.
     * @param endPoint           The server endpoint for which api call was made.
     */
    void onVideoApiCalled(T mediaItem, String responseMessage, long responseTime,
                          int responseCode, String method, String endPoint);

    /**
     * Called when a VideoAPI has an error.
     */
    void onVideoApiError(T mediaItem, String message, String endPoint);

    /**
     * Called when an Audio API call completes.
     *
     * @param mediaItem          The media item which was queried to the service.
     * @param responseMessage    The message part of the response.
     * @param responseTime       The time it took to complete the request.
     * @param responseCode       The status code of the response.
     * @param method             The request method for initiating call. Sample: POST etc.
     * @param endPoint           The server endpoint for which api call was made.
     */
    void onAudioApiCalled(T mediaItem, String responseMessage, long responseTime,
                          int responseCode, String method, String endPoint);

    /**
     * Called when an Audio API call has an error.
     *
     * @param mediaItem           The media item which was queried to the service.
     * @param exceptionMessage    The error message.
     * @param endPoint            The server endpoint for which api call was made.
     */
    void onAudioApiError(T mediaItem, String exceptionMessage, String endPoint);

    /**
     * Fan-out hub: it is itself a listener, so it can be registered where one listener is expected
     * and forwards each callback to every listener in mListeners. Raw types let it accept
     * listeners for any MediaItem subtype.
     */
    class Base extends VideoEventListenerDispatcher<VideoAPITelemetryListener> implements VideoAPITelemetryListener {

        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String responseMessage, long responseTime, int responseCode,
                                     String method, String endPoint) {
            // Listeners are called in the iteration order of mListeners; with none registered the
            // event is dropped. An exception from one listener stops delivery to those after it.
            for (VideoAPITelemetryListener listener: mListeners) {
                listener.onVideoApiCalled(mediaItem, responseMessage, responseTime, responseCode, method, endPoint);
            }
        }

        @Override
        public void onVideoApiError(MediaItem mediaItem, String message, String endPoint) {
            // Same delivery rules as onVideoApiCalled: each registered listener gets the arguments
            // unchanged, in mListeners order.
            for (VideoAPITelemetryListener listener: mListeners) {
                listener.onVideoApiError(mediaItem, message, endPoint);
            }
        }

        @Override
        public void onAudioApiCalled(MediaItem mediaItem, String responseMessage, long responseTime, int responseCode,
                                     String method, String endPoint) {
            // Audio callbacks go through AudioApiDispatcher with this dispatcher passed in, rather
            // than looping over mListeners inline as the video callbacks do, so changing the video
            // loops does not change how audio events are delivered.
            AudioApiDispatcher.dispatchAudioApiCalled(this, mediaItem, responseMessage, responseTime, responseCode,
                    method, endPoint);
        }

        @Override
        public void onAudioApiError(MediaItem mediaItem, String exceptionMessage, String endPoint) {
            AudioApiDispatcher.dispatchAudioApiError(this, mediaItem, exceptionMessage, endPoint);
        }
    }
}
