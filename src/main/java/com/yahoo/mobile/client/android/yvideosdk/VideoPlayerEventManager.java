/*
 * Turns player, load, scrub and window callbacks into one integer playback status plus a
 * content-type string, and reports changes to an EventListener. Every status change goes through
 * setPlaybackStatus, which dispatches only when suppression is off and either the status or the
 * content type differs from what was last reported. onScrubStart turns suppression on, so the
 * status it sets holds until onSeekComplete; onLoadStart, initialize and a fatal error turn it off
 * again. Window, metadata, play-time and video-listener calls are forwarded to the listener, and
 * the toolbox is read for ad detection, content type and play-when-ready.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.annotation.SuppressLint;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.f;
import com.yahoo.mobile.client.android.yvideosdk.callback.YFrameListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoLoadListener;
import com.yahoo.mobile.client.android.yvideosdk.callback.YVideoScrubEventListener;
import com.yahoo.mobile.client.android.yvideosdk.ui.controller.WindowStateChangeListener;

import java.util.Map;

class VideoPlayerEventManager implements YVideoLoadListener, PlaybackEventListener, QoSEventListener, YVideoScrubEventListener, WindowStateChangeListener, PlaybackPlayTimeChangedListener {

    private static final String TAG = VideoPlayerEventManager.class.getSimpleName();

    private final EventListener mEventListener;
    /**
     * Only read here: it is asked whether the current stream is an ad, for its content type, and
     * whether playback will proceed when ready.
     */
    private final YVideoToolboxWithActivity mVideoToolbox;

    @Nullable
    private String mContentType;
    /**
     * Set by setContentType and cleared on each dispatch; it lets a content-type change alone
     * trigger a dispatch even when the status number stays the same.
     */
    private boolean mContentTypeChanged;
    /**
     * Updated only together with a dispatch (apart from the constructor), so it always equals the
     * status the listener last received, or the initial value.
     */
    private int mPlaybackStatus;
    /**
     * While true, setPlaybackStatus drops every request, neither storing nor dispatching it.
     */
    private boolean mSuppressPlaybackStatusChanges;
    private YFrameListener mFrameListener;

    /**
     * Starts at status 0, the same value initialize(false) sets.
     */
    VideoPlayerEventManager(EventListener eventListener, YVideoToolboxWithActivity videoToolbox) {
        this(eventListener, videoToolbox, 0);
    }

    VideoPlayerEventManager(EventListener eventListener, YVideoToolboxWithActivity videoToolbox,
            int initialPlaybackStatus) {
        mEventListener = eventListener;
        mVideoToolbox = videoToolbox;
        mPlaybackStatus = initialPlaybackStatus;
    }

    /**
     * Dispatch a playback status change event, passing {@code remove} on to the listener
     */
    @SuppressLint("WrongConstant")
    private void dispatchPlaybackStatusChanged(String... remove) {
        // Cleared before notifying so a content-type change is reported once; the next dispatch
        // needs a new status or another new type.
        mContentTypeChanged = false;
        mEventListener.onPlaybackStatusChanged(mPlaybackStatus, mContentType, remove);
    }

    void initialize(boolean autoplay) {
        // Suppression is lifted first, otherwise suppression left from an unfinished scrub would
        // swallow the initial status. If the status is already the target and the type is
        // unchanged, nothing is dispatched.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(autoplay ? 6
            : 0);
    }

    @Override
    public void onBufferComplete() {
        // Only leaves status 7, which onBufferStart sets, and then picks 3 or 4 the same way seek
        // completion does.
        if (mPlaybackStatus == 7) {
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onBufferStart() {
        // Status 1, set by onLoadStart, is held against buffering, pause and play events until
        // another event such as onPrepared moves it away.
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(7);
        }
    }

    @Override
    public void onFrame() {
        if (mFrameListener != null) {
            mFrameListener.onFrame();
        }
    }

    @Override
    public void onLoadStart(String contentType) {
        setSuppressPlaybackStatusChanges(false);
        // The type is stored before the status so that a new type alone still dispatches when the
        // status was already 1.
        setContentType(contentType);
        setPlaybackStatus(1);
    }

    @Override
    public void onPaused() {
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(4);
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onPlayTimeChanged(long current, long total) {
        mEventListener.onPlaybackPositionChanged(current, mContentType);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
        // Suppression is cleared so status -1 gets through even in the middle of a scrub.
        setSuppressPlaybackStatusChanges(false);
        setPlaybackStatus(-1);
    }

    @Override
    public void onPlaying() {
        if (mPlaybackStatus != 1) {
            setPlaybackStatus(3);
        }
    }

    @Override
    public void onPrepared() {
        // For ad streams the content type is left as it was, so the status-2 dispatch carries the
        // previous type.
        if (!mVideoToolbox.isCurrentStreamAnAd()) {
            setContentType(mVideoToolbox.getContentType());
        }
        setPlaybackStatus(2);
    }

    @Override
    public void onScrubStart(int from) {
        // Status 5 is set before suppression goes on; reversing the two would block this very
        // change.
        setPlaybackStatus(5);
        // Suppress playback status changes and keep the scrubbing status until onSeekComplete
        setSuppressPlaybackStatusChanges(true);
    }

    @Override
    public void onSeekComplete(long time) {
        // Ignored unless a scrub set status 5, so a seek without a scrub leaves the status alone;
        // suppression is lifted before resolving, or the new status would be dropped.
        if (mPlaybackStatus == 5) {
            setSuppressPlaybackStatusChanges(false);
            setPlaybackStatus(resolveCurrentPlaybackStatus());
        }
    }

    @Override
    public void onWindowStateChanged(YVideoPlayer.WindowState windowState) {
        mEventListener.onWindowStateChanged(windowState);
    }

    @Override
    public void onWindowStateChanging(YVideoPlayer.WindowState windowState) {
        mEventListener.onWindowStateChanging(windowState);
    }

    @Override
    public void onVideoMetadataAvailable(Map<String, Object> videoMetadata) {
        mEventListener.onVideoMetadataAvailable(videoMetadata);
    }

    @VisibleForTesting
    void setContentType(String contentType) {
        // Null-safe comparison: null to "x" and "x" to null both count as a change, null to null
        // does not. The flag is overwritten on each call, so setting a new type and then the same
        // type again before a dispatch leaves it false.
        mContentTypeChanged =
            (mContentType != null && !mContentType.equals(contentType)) || (contentType != null
                && !contentType.equals(mContentType));
        mContentType = contentType;
    }

    @VisibleForTesting
    void setPlaybackStatus(int playbackStatus, String... remove) {
        // Example: with status 3, no type change and no suppression, a request for 3 does nothing,
        // while a request for 4 stores 4 and dispatches. The remove values reach the listener only
        // when a dispatch happens.
        boolean playbackStatusChanged = mPlaybackStatus != playbackStatus;
        if (!mSuppressPlaybackStatusChanges && (playbackStatusChanged || mContentTypeChanged)) {
            mPlaybackStatus = playbackStatus;
            dispatchPlaybackStatusChanged(remove);
        }
    }

    void setFrameListener(YFrameListener listener) {
        mFrameListener = listener;
    }

    @VisibleForTesting
    String getContentType() {
        return mContentType;
    }

    /**
     * Receiver for every status, position, window and metadata event; it is set through the
     * constructor and never replaced.
     */
    interface EventListener {
        /**
         * Dispatch play time change.
         *
         * @param playTime current playtime
         * @param contentType type of the video streaming
         */
        void onPlaybackPositionChanged(long playTime, String contentType);

        /**
         * remove arrives as an empty array, not null, when setPlaybackStatus was called without
         * extra arguments, as every call in this class is.
         */
        void onPlaybackStatusChanged(int playbackStatus, @Nullable String contentType,
            @Nullable String... remove);

        /**
         * @param videoMetadata metadata for the video
         */
        void onVideoMetadataAvailable(Map<String, Object> videoMetadata);

        void onWindowStateChanged(YVideoPlayer.WindowState windowState);

        void onWindowStateChanging(YVideoPlayer.WindowState windowState);

        void setVideoListener(YVideoListener videoListener);
    }

    @VisibleForTesting
    void setSuppressPlaybackStatusChanges(boolean suppress) {
        mSuppressPlaybackStatusChanges = suppress;
    }

    @VisibleForTesting
    boolean isSuppressingPlaybackStatusChanges() {
        return mSuppressPlaybackStatusChanges;
    }

    void setVideoListener(YVideoListener videoListener) {
        // Forwarded only; this class keeps no video listener of its own.
        mEventListener.setVideoListener(videoListener);
    }

    public int getPlaybackStatus() {
        return mPlaybackStatus;
    }

    private int resolveCurrentPlaybackStatus() {
        // Returns 3 when the toolbox will play once ready and 4 otherwise, the same values
        // onPlaying and onPaused set.
        return mVideoToolbox.getWillPlayWhenReady()
                ? 3
                : 4;
    }

    /**
     * Callbacks with empty bodies change no state and notify no one.
     */
    @Override
    public void onLightRayEnabled(boolean enabled) { }

    @Override
    public void onLightRayError(String errorDescription) { }

    @Override
    public void onInitialized() { }

    @Override
    public void onInitializing() { }

    @Override
    public void onIdle() { }

    @Override
    public void onPreparing() { }

    @Override
    public void onPlayComplete() {
        // Not guarded by the status-1 check, so completion sets 6 even before onPrepared, unless
        // suppression is on.
        setPlaybackStatus(6);
    }

    @Override
    public void onPlayIncomplete() { }

    @Override
    public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        f.o(this, mediaItem, breakItem);
    }

    @Override
    public void onPlayRequest() { }

    @Override
    public void onPlayInterrupted() {
        // Like completion, an interruption sets 8 whatever the current status is, unless a scrub
        // is suppressing changes.
        setPlaybackStatus(8);
    }

    @Override
    public void onCachedPlaylistAvailable(boolean cached) { }

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) { }

    @Override
    public void onContentSkipped(MediaItem mediaItem, MediaItem nextMediaItem) {
        f.d(this, mediaItem, nextMediaItem);
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) { }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        f.u(this, playbackParameters);
    }

    @Override
    public void onPlayerErrorEncountered(VDMSPlayerError playerError) {
        f.v(this, playerError);
    }

    @Override
    public void onFatalErrorRetry() { }

    @Override
    public void onScrubEnd(int to) { }

    @Override
    public void onSeekStart(long from, long to) { }

    @Override
    public void onPlaybackBegun() { }

    @Override
    public void onStall() { }

    @Override
    public void onStallTimedOut(long stallDelay, long streamPosition, long bufferTime) { }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
        f.C(this, streamSyncData);
    }

    @Override
    public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
        f.D(this, streamSyncData);
    }

    @Override
    public void onRenderedFirstFrame() { }

    @Override
    public void onAudioChanged(long currentTimeMs, float leftVolume, float rightVolume) { }

    @Override
    public void onSizeAvailable(long width, long height) { }

    @Override
    public void onPlayerSizeAvailable(long width, long height) { }

    @Override
    public void onNetworkRequestCompleted(Uri url, long start, long total) { }

}
