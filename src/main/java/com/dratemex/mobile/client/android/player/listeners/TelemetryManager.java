/*
 * Turns the player's playback, QoS, cue, play-time and video API callbacks into telemetry events
 * and posts each one to a main-looper Handler. When the posted task runs, it stamps the event with
 * ad state, live flag and the last recorded position, then hands it to the
 * TelemetryEventDecorator. Alongside the events, it keeps buffer, stall and seek bookkeeping in
 * the decorator's VideoSession. Each buffer start/complete pair is counted as scrub buffering when
 * a scrub event is pending, and as stall time otherwise. The local flags playbackBegun and
 * firstFrameRendered suppress that bookkeeping during startup, and a seek clears
 * firstFrameRendered again until the next frame is rendered.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.VideoSession;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferFinishEvent;
import com.dratemex.mobile.client.android.analytics.events.player.BufferStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ContentChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.EventSourceType;
import com.dratemex.mobile.client.android.analytics.events.player.FirstFrameRenderedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.MetadataCueEvent;
import com.dratemex.mobile.client.android.analytics.events.player.NetworkRequestEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PauseRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlaybackBegunEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerInitializedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerLoadedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerSizeAvailableEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SeekRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoAbrEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoApiEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoBitrateChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoErrorEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoIncompleteWithBreakItemEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoProgressEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStalledEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VolumeChangedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.PlayerDimensions;
import com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.event.VideoPlayerErrorEvent;
import com.google.android.exoplayer2.Timeline;

import java.util.List;

/**
 * Here we are responsible for creating VideoSession analytics events and
 * deciding which information to capture when certain events happen during
 * playback of a video.
 * <p>
 * Each event is decorated with the current playback state and handed to the
 * TelemetryEventDecorator on the main thread.
 */

public class TelemetryManager implements PlaybackEventListener, QoSEventListener,
        PlaybackPerformanceListener, PlaybackPlayTimeChangedListener, CueListener,
        VideoAPITelemetryListener<MediaItem> {

    /**
     * Event constructors read the current media item, break item, metrics and bitrates from here
     * when the event is created; ad state and the live flag are read later, when the posted task
     * runs.
     */
    private VDMSPlayerImpl player;

    /**
     * Receives every dispatched event and owns the VideoSession and player session that the
     * bookkeeping below writes to.
     */
    private TelemetryEventDecorator eventDecorator;

    /**
     * Every event goes through this handler, so the decorator sees events on the main looper in
     * posting order; the test constructor replaces it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Set by onPlaybackBegun; within this class nothing resets it. It feeds isStartupPending.
     */
    private boolean playbackBegun = false;

    /**
     * Set when a frame is rendered and cleared by a seek start in an active session; while it is
     * false, isStartupPending is true and buffer events skip session bookkeeping.
     */
    private boolean firstFrameRendered = false;

    /**
     * Updated by every play-time tick and by completed seeks; it is read when a posted event runs,
     * not when the event was created.
     */
    private long lastPositionMs;

    /**
     * Read by shouldSkipSeek to ignore a seek that completes at position zero.
     */
    private boolean startSeekPending = false;

    /**
     * Keeps the default main-looper handler from the field initializer.
     */
    public TelemetryManager(@NonNull VDMSPlayerImpl player,
                            @NonNull TelemetryEventDecorator eventDecorator) {
        this.eventDecorator = eventDecorator;
        this.player = player;
    }

    /**
     * Sends one MetadataCueEvent per cue in list order; an empty list sends nothing.
     */
    @Override
    public void onCueEnter(@NonNull List<Cue> cues, long currentPositionMs) {
        for (Cue cue : cues) {
            // Each event is posted separately, so the cues reach the decorator as separate events.
            updateAndForwardToAnalytics(new MetadataCueEvent(cue));
        }
    }

    // Only cue entries are reported.
    @Override
    public void onCueReceived(List<Cue> cues) {
    }

    @Override
    public void onCueExit(List<Cue> cues) {
    }

    @Override
    public void onCueSkipped(List<Cue> skipped, long fromTime, long toTime) {
    }

    @Override
    public void onPreparing() {
        // Ignore the case where no media item is available
        if (player != null && player.getCurrentMediaItem() != null) {
            // Playback intent (playWhenReady) and the preparing time are captured now, before the
            // event is queued.
            updateAndForwardToAnalytics(
                new VideoPreparingEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
                    SystemClock.elapsedRealtime(), player.getPlayWhenReady()));
        }
    }

    @Override
    public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
        updateAndForwardToAnalytics(new ContentChangedEvent(contentType, mediaItem, breakItem));
    }

    @Override
    public void onInitializing() {
        updateAndForwardToAnalytics(new PlayerInitializedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPlaying() {
        updateAndForwardToAnalytics(new PlayingEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem()));
    }

    @Override
    public void onInitialized() {
        updateAndForwardToAnalytics(new PlayerLoadedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPrepared() {
        updateAndForwardToAnalytics(new VideoPreparedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onPaused() {
        // The pause event also carries the player's lightray metrics and error as they stand at
        // pause time.
        updateAndForwardToAnalytics(new PauseRequestedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
            SystemClock.elapsedRealtime(), player.getLightrayMetrics(), player.getLightrayError()));
    }

    @Override
    public void onLightRayEnabled(boolean enabled) {
    }

    @Override
    public void onLightRayError(String lightRayError) {
    }

    /**
     * The decorator is told of every buffer start, even when this method returns early and no
     * BufferStartEvent is sent.
     */
    @Override
    public void onBufferStart() {
        eventDecorator.onBufferStart();

        // When no session is active, the event is still sent, but no VideoSession bookkeeping
        // happens.
        if (isSessionActive()) {
            if (isStartupPending()) {
                // Startup buffering is dropped entirely: no in-progress mark and no event.
                return;
            }
            // Marks a tracked buffer so onBufferComplete accepts the matching completion.
            setBufferInProgress2(true);
            markBufferStart();
        }

        updateAndForwardToAnalytics(new BufferStartEvent());
    }

    @Override
    public void onBufferComplete() {
        // As with buffer start, the decorator always hears of the completion first.
        eventDecorator.onBufferComplete();

        if (isSessionActive()) {
            if (isStartupPending()) {
                return;
            }

            // Drops a completion that has no tracked start, such as one following a start that was
            // ignored during startup; no event is sent in that case.
            if (!isBufferInProgress2()) {
                return;
            }

            // The flag is cleared before the duration is measured, so a repeated completion is
            // dropped by the check above.
            setBufferInProgress2(false);
            markBufferComplete();
        }

        updateAndForwardToAnalytics(new BufferFinishEvent());
    }

    @Override
    public void onPlayRequest() {
        updateAndForwardToAnalytics(new PlayRequestedEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onAudioChanged(long currentPositionMs, float channelCount, float volume) {
        updateAndForwardToAnalytics(new VolumeChangedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
            currentPositionMs, channelCount, volume));
        // Any volume under 0.0001 counts as muted, for example 0.00005 is muted and 0.001 is not;
        // the event itself carries the raw volume.
        boolean isMuted = volume < .0001;
        eventDecorator.getVideoSession().setIsMuted(isMuted);
    }

    @Override
    public void onPlaybackFatalErrorEncountered(String errorCode, String errorDetails) {
        updateAndForwardToAnalytics(new VideoErrorEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
                errorCode, errorDetails, true));
    }

    @Override
    public void onPlayerErrorEncountered(@NonNull VDMSPlayerError vdmsPlayerError) {
        updateAndForwardToAnalytics(new VideoPlayerErrorEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), vdmsPlayerError));
    }

    @Override
    public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorDetails) {
        updateAndForwardToAnalytics(new VideoErrorEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),errorCode, errorDetails, false));
    }

    @Override
    public void onFatalErrorRetry() {
    }

    @Override
    public void onStall() {
    }

    @Override
    public void onStallTimedOut(long stallStartMs, long stallTimeoutMs, long currentPositionMs) {
        updateAndForwardToAnalytics(new VideoStalledEvent(stallStartMs, stallTimeoutMs, currentPositionMs, EventSourceType.VIDEO_SRC));
    }

    @Override
    public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
        // Only sent when a break item is present.
        if (breakItem != null) {
            updateAndForwardToAnalytics(new VideoIncompleteWithBreakItemEvent(
                    mediaItem, breakItem, SystemClock.elapsedRealtime())
            );
        }
    }

    @Override
    public void onPlayIncomplete() {
        // Skipped when the player has no current media item.
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(new VideoIncompleteEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
                    SystemClock.elapsedRealtime(), EventSourceType.VIDEO_SRC));
        }
    }

    @Override
    public void onPlayComplete() {
        if (player != null && player.getCurrentMediaItem() != null) {
            updateAndForwardToAnalytics(
                    new VideoCompletedEvent(
                            player.getCurrentMediaItem(),
                            player.getCurrentBreakItem(),
                            SystemClock.elapsedRealtime()));
        }
    }

    @Override
    public void onSizeAvailable(long videoWidth, long videoHeight) {
    }

    @Override
    public void onPlayerSizeAvailable(long width, long height) {
        // track player width and height
        eventDecorator.getPlayerSession().setPlayerDimensions(new PlayerDimensions(width, height));
        updateAndForwardToAnalytics(new PlayerSizeAvailableEvent((int) width, (int) height));
    }

    @Override
    public void onFrame() {
    }

    @Override
    public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
    }

    @Override
    public void onAtlasMarkers(String atlas) {
    }

    @Override
    public void onRenderedFirstFrame() {
        // Set before any event is built, so buffer events that follow are tracked instead of
        // treated as startup.
        firstFrameRendered = true;

        if (player != null && player.getCurrentMediaItem() != null) {
            // An ad's first frame produces an AdStartEvent; content produces a VideoStartedEvent
            // with bitrate and lightray data.
            if (player.isPlayingAd()) {
                updateAndForwardToAnalytics(new AdStartEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
                        player.getDurationMs(), SystemClock.elapsedRealtime()));
            } else {
                updateAndForwardToAnalytics(new VideoStartedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(),
                        player.getDurationMs(), SystemClock.elapsedRealtime(), player.getLightrayMetrics(),
                        player.getLightrayError(), player.getCurrentIndicatedBitRateBps(), player.getCurrentObservedBitRateBps(),
                        player.getMaxBitrateBps(), null));
            }
        }

        // Sent after the start event on every call, even when there is no media item and no start
        // event was sent.
        updateAndForwardToAnalytics(new FirstFrameRenderedEvent(player.getCurrentMediaItem(), player.getCurrentBreakItem(), player.getDurationMs()));
    }

    @Override
    public void onPlayInterrupted() {
    }

    @Override
    public void onPlayTimeChanged(long currentPositionMs, long durationMs) {
        // Ticks before the first clock interval are ignored. With a 1000 ms interval, position 500
        // is skipped and position 1000 counts; each counted tick adds one increment to the watched
        // duration, split by ad or content.
        if (currentPositionMs >= getPlaybackClockTickIntervalMs()) {
            eventDecorator.getVideoSession().incrementDurationWatched(player.isPlayingAd());

            MediaItem mediaItem = player.getCurrentMediaItem();
            if (mediaItem != null) {
                updateAndForwardToAnalytics(
                        new VideoProgressEvent(
                                mediaItem,
                                player.getCurrentBreakItem(),
                                currentPositionMs,
                                durationMs,
                                player.getLightrayMetrics(),
                                player.getLightrayError(),
                                player.getCurrentIndicatedBitRateBps(),
                                player.getCurrentObservedBitRateBps(),
                                player.getMaxBitrateBps(),
                                player.getBufferedDurationMs()
                        )
                );
            }
        }

        // Runs for every tick, including skipped ones, so later events carry the newest position.
        lastPositionMs = currentPositionMs;
    }

    @Override
    public void onSeekStart(long previousPositionMs, long seekPositionMs) {
        // The seek request event is sent whether or not a session is active.
        updateAndForwardToAnalytics(new SeekRequestedEvent(previousPositionMs, seekPositionMs));

        if (isSessionActive()) {
            // The session records the player's current position, not previousPositionMs. Clearing
            // firstFrameRendered makes buffering around the seek count as startup until a frame
            // renders again.
            startSeek(player.getCurrentPositionMs());
            firstFrameRendered = false;
        }
    }

    @Override
    public void onSeekComplete(long resumePositionMs) {
        // The completion event is always sent, even when the session bookkeeping below is skipped.
        updateAndForwardToAnalytics(new SeekCompletedEvent(resumePositionMs));

        if (isSessionActive()) {
            if (shouldSkipSeek(resumePositionMs)) {
                // Returning here also leaves lastPositionMs unchanged for this seek.
                return;
            }

            completeSeek(resumePositionMs);
        }

        // Reached for completed seeks and when no session is active.
        lastPositionMs = resumePositionMs;
    }

    @Override
    public void onPlaybackBegun() {
        playbackBegun = true;
        updateAndForwardToAnalytics(new PlaybackBegunEvent(SystemClock.elapsedRealtime()));
    }

    @Override
    public void onIdle() {
    }

    @Override
    public void onCachedPlaylistAvailable(boolean isComplete) {
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    public void onVideoApiError(MediaItem mediaItem, String errorCode, String errorDetails) {
        if (mediaItem != null) {
            updateAndForwardToAnalytics(new VideoApiEvent(mediaItem)
                    .setError(true)
                    .setErrorCode(errorCode)
                    .setErrorDetails(errorDetails));
        }
    }

    @Override
    public void onVideoApiCalled(final MediaItem mediaItem, final String requestUrl,
                                 final long latency, final int googleResponseCode,
                                 final String googleResponseLength, final String googleCacheStatus) {
        // True only when the item has a source whose item list is non-empty and whose manifest
        // string is non-empty.
        final boolean hasHlsPre = mediaItem != null &&
                mediaItem.getSource() != null && mediaItem.getSource().getSourceItemList() != null &&
                mediaItem.getSource().getSourceItemList().size() > 0 &&
                !TextUtils.isEmpty(mediaItem.getSource().getManifest());

        // A null media item sends nothing, although hasHlsPre was still computed as false.
        if (mediaItem != null) {
            updateAndForwardToAnalytics(
                    new VideoApiEvent(mediaItem)
                            .setRequestUrl(requestUrl)
                            .setNetworkLatency(latency)
                            .setRawString(googleCacheStatus)
                            .setStatusCode(googleResponseCode)
                            .setResponseLength(googleResponseLength)
                            .setHasHlsPre(hasHlsPre)
                            .setError(false));
        }
    }

    // Audio API calls are not part of the video session's telemetry.
    @Override
    public void onAudioApiCalled(MediaItem mediaItem, String responseMessage, long responseTime,
                                 int responseCode, String method, String endPoint) {
    }

    @Override
    public void onAudioApiError(MediaItem mediaItem, String exceptionMessage, String endPoint) {
    }

    @Override
    public void onBitRateChanged(long fromBitrate, long toBitrate) {
        // Arguments are passed as (toBitrate, fromBitrate), the reverse of this callback's order.
        updateAndForwardToAnalytics(new VideoBitrateChangedEvent(toBitrate, fromBitrate));
    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalyticsData) {
        // A null analytics object becomes an event with an empty string payload.
        updateAndForwardToAnalytics(
            new VideoAbrEvent(abrAnalyticsData != null ? abrAnalyticsData.toJSON().toString() : ""));
    }

    @Override
    public void onBitRateSample(long timeToFirstByte, long bytesTransferred, int statusCode,
                                long bitrateEstimate) {
        // Bitrate samples go straight to the decorator on the caller's thread and are neither
        // turned into an event nor posted.
        eventDecorator.onBitRateSample(timeToFirstByte, bytesTransferred, statusCode, bitrateEstimate);
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri,
                                          long timeToFirstByteMs,
                                          long fetchDurationMs) {
        // Latency is the total fetch duration; the time-to-first-byte value is not included in the
        // event.
        updateAndForwardToAnalytics(new NetworkRequestEvent()
                .setLatency(fetchDurationMs)
                .setUri(uri));
    }

    /**
     * Lets tests inject a handler so posted events can be run under test control.
     */
    @VisibleForTesting
    public TelemetryManager(
            @NonNull VDMSPlayerImpl player,
            @NonNull TelemetryEventDecorator eventDecorator,
            @NonNull Handler mainHandler) {
        this.eventDecorator = eventDecorator;
        this.player = player;
        this.mainHandler = mainHandler;
    }

    /**
     * Skips when the session never recorded a seek start, or when the resume position is zero
     * while startSeekPending is set. For example, a completion with no prior onSeekStart in an
     * active session is skipped.
     */
    private boolean shouldSkipSeek(long resumePositionMs) {
        boolean startSeekOnInitialPlay = (resumePositionMs == 0) && startSeekPending;
        boolean didNotStartSeek = !getVideoSession().isSeekInProgress();
        return startSeekOnInitialPlay || didNotStartSeek;
    }

    private long now() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * The tick interval comes from the player on each call and is not cached.
     */
    private long getPlaybackClockTickIntervalMs() {
        return player.getPlaybackClockTickIntervalMs();
    }

    private long getScrubBufferStart2() {
        return getVideoSession().getScrubBufferStart();
    }

    private long getSingleStallTimeStartMs2() {
        return getVideoSession().getSingleStallTimeStartMs();
    }

    private VideoSession getVideoSession() {
        return eventDecorator.getVideoSession();
    }

    private boolean isBufferInProgress2() {
        return getVideoSession().isBufferInProgress();
    }

    /**
     * Evaluates as (!playbackBegun && !scrubPending) || !firstFrameRendered. Until a frame renders
     * it is always true. After a frame, it is true only if playback has not begun and no scrub is
     * pending; a pending scrub counts as past startup even before playback begins.
     */
    private boolean isStartupPending() {
        return !playbackBegun && !isScrubEventPending2() || !firstFrameRendered;
    }

    private boolean isScrubEventPending2() {
        return getVideoSession().isScrubEventPending();
    }

    private boolean isSeekCompleteWasCalled() {
        return getVideoSession().getSeekCompleteWasCalled();
    }

    /**
     * Checks for a VideoSession first; the bookkeeping helpers below assume it is non-null.
     */
    private boolean isSessionActive() {
        return getVideoSession() != null &&  eventDecorator.isSessionActive();
    }

    private void setBufferCompleteWasCalled2(boolean bufferCompleteWasCalled) {
        getVideoSession().setBufferCompleteWasCalled(bufferCompleteWasCalled);
    }

    private void setBufferInProgress2(boolean bufferInProgress) {
        getVideoSession().setBufferInProgress(bufferInProgress);
    }

    private void setScrubBufferStart2(long scrubBufferStart) {
        getVideoSession().setScrubBufferStart(scrubBufferStart);
    }

    /**
     * A pending scrub times its buffer as scrub buffering; any other buffer starts a stall timer.
     */
    private void markBufferStart() {
        if (isScrubEventPending2()) {
            setScrubBufferStart2(now());
        } else {
            setSingleStallTimeStartMs2(now());
        }
    }

    /**
     * Uses the same scrub test as markBufferStart, so a start and its completion are paired only
     * if the scrub state did not change in between.
     */
    private void markBufferComplete() {
        if (isScrubEventPending2()) {
            finishScrub();
        } else {
            completeStall();
            // Resetting the stall start to 0 means no stale start time remains between stalls.
            setSingleStallTimeStartMs2(0);
        }
    }

    /**
     * Records scrub buffer time, then sets bufferCompleteWasCalled only if the seek completion has
     * not already set seekCompleteWasCalled; completeSeek checks the same pair of flags from the
     * other side.
     */
    private void finishScrub() {
        recordScrubBufferTime();
        if (!isSeekCompleteWasCalled()) {
            setBufferCompleteWasCalled2(true);
        }
    }

    private void startSeek(long currentTimeMs) {
        getVideoSession().onSeekStart(currentTimeMs);
    }

    private void setSingleStallTimeStartMs2(long singleStallTimeStartMs) {
        getVideoSession().setSingleStallTimeStartMs(singleStallTimeStartMs);
    }

    /**
     * Only enqueues; stamping and delivery happen when the main looper runs the task.
     */
    public void updateAndForwardToAnalytics(TelemetryEvent event) {
        mainHandler.post(() -> decorateAndDispatch(event));
    }

    /**
     * Ad state, live flag and lastPositionMs are read when the task runs, so they reflect state at
     * dispatch time.
     */
    private void decorateAndDispatch(@NonNull TelemetryEvent event) {
        event.setPlayingAd(player.isPlayingAd());
        event.setRawCurrentPositionMs(lastPositionMs);
        event.setLive(player.isLive());
        eventDecorator.onEvent(event);
    }

    /**
     * Stall length is now minus the recorded start; for example, start 10000 and now 10750 give
     * 750 ms.
     */
    private void completeStall() {
        long now = now();
        getVideoSession().onStallComplete(now - getSingleStallTimeStartMs2());
    }

    /**
     * Scrub buffer time is the elapsed time since the scrub buffer start; for example, start 5000
     * and now 5400 give 400 ms.
     */
    private void recordScrubBufferTime() {
        long currentTimeMs = SystemClock.elapsedRealtime();
        getVideoSession().setScrubBufferTime(currentTimeMs - getScrubBufferStart2());
    }

    /**
     * Ends the seek and records the resume position as the scrub end. It sets
     * seekCompleteWasCalled only if finishScrub has not already set bufferCompleteWasCalled.
     */
    private void completeSeek(long resumePositionMs) {
        getVideoSession().setSeekInProgress(false);
        getVideoSession().setScrubEnd(resumePositionMs);
        if (!getVideoSession().getBufferCompleteWasCalled()) {
            getVideoSession().setSeekCompleteWasCalled(true);
        }
    }

}
