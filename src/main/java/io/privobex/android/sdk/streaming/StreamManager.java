package io.privobex.android.sdk.streaming;

import android.content.Intent;
import android.os.Bundle;
import android.view.TextureView;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

import io.privobex.android.sdk.authentication.credential.Credential;
import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.streaming.interfaces.EventListener;
import io.privobex.android.sdk.streaming.internal.ScreencastService;
import io.privobex.android.sdk.streaming.internal.StreamController;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Thin facade over StreamController: every instance method forwards to mController, so behaviour
 * and thread rules are those of the controller.
 */
public class StreamManager {

    /**
     * getStreamState is declared to return only these six values, 0 to 5, as listed in
     * StreamState.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_CONNECTING = 3;
    public static final int STATE_STREAMING = 4;
    public static final int STATE_DISCONNECTING = 5;

    /**
     * CLASS retention keeps the annotation for lint checks on int arguments and returns, but it is
     * not readable at runtime.
     */
    @Retention(RetentionPolicy.CLASS)
    @IntDef({STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_CONNECTING, STATE_STREAMING, STATE_DISCONNECTING})
    public @interface StreamState {
    }

    public StreamController mController;

    public StreamManager(Identity identity) {
        mController = new StreamController(identity);
    }

    /**
     * A manager is built only after Credential.validate() completes; the continuation decides
     * whether the task yields a manager, fails or yields null.
     */
    public static Task<StreamManager> initialize(final Identity identity) {
        return Credential.validate()
                .continueWith(new InitializeContinuation(identity));
    }

    /**
     * This overload returns no manager; it only starts ScreencastService with the identity and
     * config, using the context held by Credential.
     */
    @SuppressWarnings({"unused", "WeakerAccess"})
    public static void initialize(Identity identity, Bundle config) {
        Intent i = ScreencastService.createIntent(Credential.getContext(), identity, config);
        Credential.getContext().startService(i);
    }

    public Task<Void> prepare(ScreencastStreamConfig config) {
        return mController.prepareScreencast(config);
    }

    @SuppressWarnings({"unused", "WeakerAccess"})
    public Task<CameraController> prepare(StreamConfig streamConfig, TextureView textureView) {
        return mController.prepareCamera(streamConfig, textureView);
    }

    /**
     * Add {@link EventListener} to listen all event changes.
     *
     * @param allEventListener
     */
    public void addAllEventListener(EventListener... allEventListener) {
        mController.addAllEventListeners(allEventListener);
    }

    /**
     * Add a new {@link EventListener}.
     *
     * @param eventListener
     */
    public boolean addEventListener(EventListener eventListener) {
        return mController.addEventListener(eventListener);
    }

    /**
     * @deprecated Use {@link #endLiveEvent(String)} instead.
     */
    @Deprecated
    public Task<Void> cleanLiveEvent(@NonNull String liveId) {
        // Same controller call as endLiveEvent, kept for existing callers.
        return mController.endLiveEvent(liveId);
    }

    /**
     * create Live Event
     */
    public Task<String> createLiveEvent(@NonNull LiveEventConfig config) {
        return mController.createLiveEvent(config);
    }

    /**
     * Release all resources.
     */
    public Task<Void> destroy() {
        return mController.destroy();
    }

    /**
     * End the live event with the given id.
     */
    public Task<Void> endLiveEvent(@NonNull String liveId) {
        return mController.endLiveEvent(liveId);
    }

    /**
     * Get information about stream state.
     */
    @StreamState
    public int getStreamState() {
        return mController.getStreamState();
    }

    /**
     * <p>Return stream statistics.</p>
     *
     * @see StreamController#getStreamStatsReport()
     */
    @SuppressWarnings("unused")
    @Nullable
    public StreamStatsReport getStreamStatsReport() {
        return mController.getStreamStatsReport();
    }

    /**
     * @return true if and only if audio capturing is enabled.
     */
    public boolean isAudioEnabled() {
        return mController.isAudioEnabled();
    }

    /**
     * Remove all the pre-registered {@link EventListener}s.
     */
    public void removeAllEventListener() {
        mController.removeAllEventListeners();
    }

    public boolean removeEventListener(EventListener eventListener) {
        return mController.removeEventListener(eventListener);
    }

    /**
     * <p>Enable or disable audio capturing on demand.</p>
     * @see StreamController#setAudioEnabled(boolean)
     */
    public void setAudioEnabled(boolean audioEnabled) {
        mController.setAudioEnabled(audioEnabled);
    }

    /**
     * Apply filter on each frame.
     *
     * @param filter filter to apply, pass null to disable filter
     */
    @SuppressWarnings("unused")
    public boolean setFilter(@Nullable BaseImageFilter filter) {
        return mController.setFilter(filter);
    }

    /**
     * Set the period in milliseconds to query the stream statistics.
     *
     * @see StreamController#setStreamStatsReportUpdatePeriod(int)
     */
    @SuppressWarnings("unused")
    public void setStreamStatsReportUpdatePeriod(int milliseconds) {
        mController.setStreamStatsReportUpdatePeriod(milliseconds);
    }

    /**
     * Start a video streaming.
     *
     * @param videoTitle
     * @see #startStreamingWithLiveId(String)
     * @deprecated Use {@link #startStreamingWithLiveId(String)} instead.
     */
    @Deprecated
    public Task<String> startStreaming(@NonNull String videoTitle) {
        // videoTitle goes to the same controller call as startStreamingWithLiveId, and the task
        // resolves to the String that call produces.
        return mController.startStreaming(videoTitle);
    }

    /**
     * Start a video streaming to the Live Event with the given live id.
     *
     * @param liveId Live Id
     */
    @SuppressWarnings("unused")
    public Task<Void> startStreamingWithLiveId(@NonNull String liveId) {
        // The controller's String result is dropped; on failure its exception is rethrown so the
        // returned task fails with the same cause.
        return mController.startStreaming(liveId).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(@NonNull Task<String> task) throws Exception {
                if (task.isSuccessful()) {
                    return null;
                } else {
                    throw task.getException();
                }
            }
        });
    }

    /**
     * Start a video streaming to the Live Event with the given stream key.
     *
     * @param streamKey stream key
     */
    @SuppressWarnings("unused")
    public Task<Void> startStreamingWithStreamKey(@NonNull String streamKey) {
        return mController.startStreamingWithStreamKey(streamKey);
    }

    /**
     * Stop video streaming.
     */
    public Task<Void> stopStreaming() {
        return mController.stopStreaming(false);
    }

    /**
     * Three outcomes: success builds a manager for the stored identity, a failure with an
     * exception rethrows it, and an unsuccessful task with no exception (such as a cancelled one)
     * resolves to null.
     */
    public static class InitializeContinuation implements Continuation<Void, StreamManager> {
        public Identity identity;

        public InitializeContinuation(Identity identity) {
            this.identity = identity;
        }

        @Override
        public StreamManager then(@NonNull Task<Void> task) throws Exception {
            if (task.isSuccessful()) {
                return new StreamManager(identity);
            } else if (task.getException() != null) {
                throw task.getException();
            } else {
                return null;
            }
        }
    }
}
