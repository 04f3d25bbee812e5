/*
 * Holds the listener list, stream state, audio flag, filter, stats report and live id of one
 * stream, read and written through plain getters and setters. Every call that would prepare,
 * create or start a stream returns a Task already failed with UnavailableException, and every
 * write to the state sets STATE_IDLE, so the state never leaves idle. stopStreaming and destroy
 * return tasks that have already completed. The listener list is copy-on-write, so it may change
 * on one thread while another iterates it.
 */
package io.privobex.android.sdk.streaming.internal;

import android.view.TextureView;

import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import io.privobex.android.sdk.authentication.identity.Identity;
import io.privobex.android.sdk.streaming.BaseImageFilter;
import io.privobex.android.sdk.streaming.CameraController;
import io.privobex.android.sdk.streaming.LiveEventConfig;
import io.privobex.android.sdk.streaming.ScreencastStreamConfig;
import io.privobex.android.sdk.streaming.StreamConfig;
import io.privobex.android.sdk.streaming.StreamManager;
import io.privobex.android.sdk.streaming.StreamStatsReport;
import io.privobex.android.sdk.streaming.error.StreamException;
import io.privobex.android.sdk.streaming.interfaces.EventListener;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners, state and settings of one stream. The camera pipeline and the streaming
 * server are outside this app (plain stand-in): preparing, creating and starting fail with
 * {@link StreamException.UnavailableException}.
 */
public class StreamController {

    private final Identity mIdentity;
    /**
     * addAllEventListeners adds straight to this list, without the null and duplicate checks that
     * addEventListener makes.
     */
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<>();
    /**
     * Volatile so that getStreamState on another thread sees the latest write; every write in this
     * class sets STATE_IDLE.
     */
    private volatile int mStreamState = StreamManager.STATE_IDLE;
    private volatile boolean mAudioEnabled = true;
    @Nullable
    private BaseImageFilter mFilter;
    private int mStatsPeriodMs = 1000;
    @Nullable
    private StreamStatsReport mStatsReport;
    @Nullable
    private String mLiveId;

    public StreamController(Identity identity) {
        mIdentity = identity;
    }

    public Task<Void> prepareScreencast(ScreencastStreamConfig config) {
        return unavailable(null);
    }

    public Task<CameraController> prepareCamera(StreamConfig streamConfig, TextureView textureView) {
        return unavailable(null);
    }

    public void addAllEventListeners(EventListener... listeners) {
        Collections.addAll(mListeners, listeners);
    }

    public boolean addEventListener(EventListener listener) {
        // Null and an already registered listener are refused with false, so this path holds each
        // listener at most once.
        if (listener == null || mListeners.contains(listener)) {
            return false;
        }
        return mListeners.add(listener);
    }

    public boolean removeEventListener(EventListener listener) {
        return mListeners.remove(listener);
    }

    public void removeAllEventListeners() {
        mListeners.clear();
    }

    public Task<String> createLiveEvent(LiveEventConfig config) {
        return unavailable(null);
    }

    public Task<Void> endLiveEvent(String liveId) {
        // The state is reset only when liveId matches the held id; whatever happens here, the
        // returned task fails with UnavailableException.
        if (liveId != null && liveId.equals(mLiveId)) {
            mLiveId = null;
            mStreamState = StreamManager.STATE_IDLE;
        }
        return unavailable(liveId);
    }

    public Task<String> startStreaming(String liveId) {
        return unavailable(liveId);
    }

    public Task<Void> startStreamingWithStreamKey(String streamKey) {
        return unavailable(null);
    }

    /**
     * Stops a running stream; with nothing streaming it completes at once.
     */
    public Task<Void> stopStreaming(boolean byError) {
        // Resets the state and drops the last report without checking whether anything is
        // streaming, so a second call does no harm.
        mStreamState = StreamManager.STATE_IDLE;
        mStatsReport = null;
        return Tasks.forResult(null);
    }

    public Task<Void> destroy() {
        // Clears listeners, filter, live id and report; the audio flag and the stats period keep
        // their values for later use of this controller.
        mListeners.clear();
        mFilter = null;
        mLiveId = null;
        mStatsReport = null;
        mStreamState = StreamManager.STATE_IDLE;
        return Tasks.forResult(null);
    }

    @StreamManager.StreamState
    public int getStreamState() {
        return mStreamState;
    }

    @Nullable
    public StreamStatsReport getStreamStatsReport() {
        return mStatsReport;
    }

    public boolean isAudioEnabled() {
        return mAudioEnabled;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        mAudioEnabled = audioEnabled;
    }

    public boolean setFilter(@Nullable BaseImageFilter filter) {
        mFilter = filter;
        return true;
    }

    public void setStreamStatsReportUpdatePeriod(int milliseconds) {
        // Zero and negative periods are ignored, so the previous value stays (1000 ms until set).
        if (milliseconds > 0) {
            mStatsPeriodMs = milliseconds;
        }
    }

    /**
     * Builds a task that has already failed with a new UnavailableException; the type parameter
     * lets one helper serve the Void, String and CameraController results.
     */
    private <T> Task<T> unavailable(@Nullable String liveId) {
        return Tasks.forException(new StreamException.UnavailableException());
    }
}
