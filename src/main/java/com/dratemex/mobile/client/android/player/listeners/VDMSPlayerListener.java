/*
 * Defines one listener type for the whole player by joining thirteen callback interfaces, and
 * gives empty bodies to part of their callbacks so implementers pick what to handle. The nested
 * Base is the fan-out side: it inherits a registration list from VideoEventListenerDispatcher and,
 * for most callbacks, loops over that list calling the same method with the same arguments. Four
 * callbacks instead pass this Base and their arguments to static helpers on AudioApiDispatcher or
 * PlaybackEventDispatcher. Base is itself a VDMSPlayerListener, so the player can call one object
 * and reach every registered listener.
 */
package com.dratemex.mobile.client.android.player.listeners;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.AudioApiDispatcher;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.text.Cue;

import java.util.List;
import java.util.Map;
import java.util.SortedSet;

/**
 * Combining the parents lets one registered object receive every event kind at once, while code
 * that needs only one kind can still accept the narrower parent type, such as VideoTrackListener.
 */
public interface VDMSPlayerListener extends
        PlaybackEventListener,
        QoSEventListener,
        PlaybackPlayTimeChangedListener,
        PlaybackPerformanceListener,
        ClosedCaptionsEventListener,
        CueListener,
        MetadataOutputListener,
        MultiAudioLanguageListener,
        MultiAudioTrackListener,
        VideoTrackListener,
        TelemetryListener,
        VideoAPITelemetryListener,
        VideoFrameMetadataListener {

    // Every callback has an empty default, so a listener overrides only the events it handles.

    @Override
    default void onEvent(TelemetryEvent event) {
    }

    /**
     * With an empty default, an implementer that does not override this still gets the call and
     * does nothing with it; Base below overrides it to pass the call on.
     */
    @Override
    default void onNetworkRequestCompleted(Uri uri, long totalMs, long totalBytes) {
    }

    @Override
    default void onSeekStart(long fromMs, long toMs) {
    }

    @Override
    default void onSeekComplete(long toMs) {
    }

    @Override
    default void onBufferStart() {
    }

    @Override
    default void onBufferComplete() {
    }

    @Override
    default void onBitRateChanged(long timeMs, long newBitRate) {
    }

    @Override
    default void onBitRateSample(long bitRate, long durationUs, int playPositionMs, long segmentIndex) {
    }

    /**
     * The manifest comes in as a bare Object and Base hands it on uncast, so each receiver must
     * know what type to expect.
     */
    @Override
    default void onTimelineChanged(Timeline timeline, Object manifest) {
    }

    @Override
    default void onAtlasMarkers(String markers) {
    }

    @Override
    default void onSelectedTrackUpdated(AbrAnalytics selectedTrack) {
    }

    @Override
    default void onPlayTimeChanged(long newTimeMs, long bufferedTimeMs) {
    }

    @Override
    default void onStall() {
    }

    @Override
    default void onStallTimedOut(long newTimeMs, long bufferedTimeMs, long msSinceStart) {
    }

    @Override
    default void onCaptionTracksDetection(List<MediaTrack> captionTracks) {
    }

    @Override
    default void onClosedCaptionsAvailable(boolean ccAvailable) {
    }

    @Override
    default void onClosedCaptionsEnabled(boolean ccEnabled, boolean initialCheck) {
    }

    @Override
    default void onCaptions(List<Cue> captions) {
    }

    /**
     * The text Cue here is written with its full package because the short name Cue is already
     * imported for the ExoPlayer Cue used by onCaptions, and the two types are not interchangeable
     * in these signatures.
     */
    @Override
    default void onCueReceived(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues) {
    }

    @Override
    default void onCueEnter(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues, long playPosition) {
    }

    @Override
    default void onCueExit(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues) {
    }

    @Override
    default void onCueSkipped(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> skipped, long fromTime, long toTime) {
    }

    @Override
    default void onMetadata(Map<String, Object> metadata) {
    }

    @Override
    default void onMultiAudioLanguageAvailable(SortedSet<String> languages, String defaultLanguage) {
    }

    @Override
    default void onMultiAudioTrackAvailable() {
    }

    @Override
    default void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
    }

    @Override
    default void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupMediaTracks) {
    }

    @Override
    default void onVideoApiCalled(MediaItem mediaItem, String responseMessage, long responseTime,
                                  int responseCode, String method, String endPoint) {
    }

    @Override
    default void onVideoApiError(MediaItem mediaItem, String message, String endPoint) {
    }

    @Override
    default void onAudioApiCalled(MediaItem mediaItem, String responseMessage, long responseTime,
                                  int responseCode, String method, String endPoint) {
    }

    @Override
    default void onAudioApiError(MediaItem mediaItem, String exceptionMessage, String endPoint) {
    }

    /**
     * Base holds the registered listeners through VideoEventListenerDispatcher and answers each
     * callback by calling it on them in registration order. Since Base also implements
     * VDMSPlayerListener, one Base can be registered in another to build a tree of dispatchers;
     * registering a Base in itself would recurse on every event until the stack overflows.
     */
    class Base
            extends VideoEventListenerDispatcher<VDMSPlayerListener>
            implements VDMSPlayerListener {

        @Override
        public void onAtlasMarkers(String atlasMarker) {
            // Iterating a CopyOnWriteArrayList walks the snapshot taken when the loop starts, so a
            // listener that registers or unregisters during this callback changes only later
            // dispatches and no ConcurrentModificationException is thrown. The same holds for
            // every loop in this class.
            for (VDMSPlayerListener listener : mListeners) {
                // Listeners are called one after another on the caller's thread; an exception
                // thrown by one leaves the loop, so listeners later in the list miss this event.
                listener.onAtlasMarkers(atlasMarker);
            }
        }

        /**
         * onAudioChanged has no default in this interface; it comes from one of the parent
         * interfaces and is forwarded like the rest, its loudness and peak floats passed
         * unchanged.
         */
        @Override
        public void onAudioChanged(long durationMs, float loudnessLUFS, float truePeakLevel) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onAudioChanged(durationMs, loudnessLUFS, truePeakLevel);
            }
        }

        /**
         * Arguments are forwarded by position, so the first long reaches each listener exactly as
         * received, whatever name each declaration gives it; the same holds for every forwarding
         * method here.
         */
        @Override
        public void onBitRateChanged(long previousBitRate, long newBitRate) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBitRateChanged(previousBitRate, newBitRate);
            }
        }

        @Override
        public void onBitRateSample(long totalBytesSent, long latestChunkDuration, int chunkCount, long latestChunkBytes) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBitRateSample(totalBytesSent, latestChunkDuration, chunkCount, latestChunkBytes);
            }
        }

        @Override
        public void onBufferComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferComplete();
            }
        }

        @Override
        public void onBufferStart() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onBufferStart();
            }
        }

        @Override
        public void onCachedPlaylistAvailable(boolean isCached) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCachedPlaylistAvailable(isCached);
            }
        }

        @Override
        public void onCaptionTracksDetection(List<MediaTrack> captionList) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCaptionTracksDetection(captionList);
            }
        }

        /**
         * The same List instance goes to every listener in turn, so a listener that modifies it
         * changes what the listeners after it see.
         */
        @Override
        public void onCaptions(List<Cue> captions) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCaptions(captions);
            }
        }

        @Override
        public void onClosedCaptionsAvailable(boolean availability) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onClosedCaptionsAvailable(availability);
            }
        }

        @Override
        public void onClosedCaptionsEnabled(boolean enabled, boolean auto) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onClosedCaptionsEnabled(enabled, auto);
            }
        }

        /**
         * breakItem may be null and is passed on without a check, so each listener must handle a
         * null break.
         */
        @Override
        public void onContentChanged(int position, MediaItem previous, @Nullable BreakItem breakItem) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onContentChanged(position, previous, breakItem);
            }
        }

        @Override
        public void onContentSkipped(MediaItem skippedCurrent, MediaItem next) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onContentSkipped(skippedCurrent, next);
            }
        }

        @Override
        public void onCueEnter(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues,
                long durationUs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueEnter(cues, durationUs);
            }
        }

        @Override
        public void onCueExit(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueExit(cues);
            }
        }

        @Override
        public void onCueReceived(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueReceived(cues);
            }
        }

        @Override
        public void onCueSkipped(List<com.dratemex.mobile.client.android.mediaitemprovider.data.text.Cue> cues,
                long durationUs, long offsetUs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onCueSkipped(cues, durationUs, offsetUs);
            }
        }

        @Override
        public void onEvent(TelemetryEvent event) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onEvent(event);
            }
        }

        @Override
        public void onFatalErrorRetry() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onFatalErrorRetry();
            }
        }

        @Override
        public void onFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onFrame();
            }
        }

        /**
         * Unlike VideoTrackListener.Base, this Base does not keep the map, so a listener
         * registered after the tracks were reported gets nothing from here until the next report.
         */
        @Override
        public void onGroupVideoTracksFound(Map<Integer, List<MediaTrack>> groupMediaTracks) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onGroupVideoTracksFound(groupMediaTracks);
            }
        }

        @Override
        public void onIdle() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onIdle();
            }
        }

        @Override
        public void onInitialized() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitialized();
            }
        }

        @Override
        public void onInitializing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onInitializing();
            }
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayEnabled(enabled);
            }
        }

        @Override
        public void onLightRayError(String errorLog) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onLightRayError(errorLog);
            }
        }

        @Override
        public void onMetadata(Map<String, Object> metadata) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMetadata(metadata);
            }
        }

        /**
         * The sorted language set and the selected language string are handed on as received,
         * shared by every listener.
         */
        @Override
        public void onMultiAudioLanguageAvailable(SortedSet<String> availableAudioLanguage, String selectedAudioLanguage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMultiAudioLanguageAvailable(availableAudioLanguage, selectedAudioLanguage);
            }
        }

        @Override
        public void onMultiAudioTrackAvailable() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onMultiAudioTrackAvailable();
            }
        }

        @Override
        public void onNetworkRequestCompleted(Uri uri, long durationMs, long dataSizeBytes) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onNetworkRequestCompleted(uri, durationMs, dataSizeBytes);
            }
        }

        @Override
        public void onPaused() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPaused();
            }
        }

        @Override
        public void onPlayComplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayComplete();
            }
        }

        /**
         * This is the no-argument overload and is looped here; the overload taking a MediaItem and
         * BreakItem near the end is routed through PlaybackEventDispatcher instead.
         */
        @Override
        public void onPlayIncomplete() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayIncomplete();
            }
        }

        @Override
        public void onPlayInterrupted() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayInterrupted();
            }
        }

        @Override
        public void onPlayRequest() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayRequest();
            }
        }

        @Override
        public void onPlayTimeChanged(long currentPositionMs, long totalDurationMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayTimeChanged(currentPositionMs, totalDurationMs);
            }
        }

        @Override
        public void onPlaybackBegun() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackBegun();
            }
        }

        /**
         * Fatal and non-fatal errors travel through separate methods with the same two strings;
         * Base adds no classification, so a listener's handling depends only on which method was
         * called.
         */
        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
            }
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaybackParametersChanged(playbackParameters);
            }
        }

        /**
         * onPlayerSizeAvailable and onSizeAvailable below are separate callbacks with the same
         * width and height longs; each is forwarded only under its own name.
         */
        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlayerSizeAvailable(width, height);
            }
        }

        @Override
        public void onPlaying() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPlaying();
            }
        }

        @Override
        public void onPrepared() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPrepared();
            }
        }

        @Override
        public void onPreparing() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onPreparing();
            }
        }

        @Override
        public void onRenderedFirstFrame() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onRenderedFirstFrame();
            }
        }

        @Override
        public void onSeekComplete(long lastSeekTimeMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSeekComplete(lastSeekTimeMs);
            }
        }

        @Override
        public void onSeekStart(long fromPositionMs, long toPositionMs) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSeekStart(fromPositionMs, toPositionMs);
            }
        }

        @Override
        public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSelectedTrackUpdated(abrAnalytics);
            }
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onSizeAvailable(width, height);
            }
        }

        @Override
        public void onStall() {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStall();
            }
        }

        @Override
        public void onStallTimedOut(long lastStallPlayTime, long lastRecoverableStallPlayTime, long totalStallTime) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStallTimedOut(lastStallPlayTime, lastRecoverableStallPlayTime, totalStallTime);
            }
        }

        @Override
        public void onStreamSyncDataLoaded(StreamSyncData streamSyncData) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStreamSyncDataLoaded(streamSyncData);
            }
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData streamSyncData) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onStreamSyncDataRendered(streamSyncData);
            }
        }

        @Override
        public void onTimelineChanged(Timeline timeline, Object manifest) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onTimelineChanged(timeline, manifest);
            }
        }

        /**
         * Video API calls are fanned out right here, while the audio counterparts below are routed
         * through AudioApiDispatcher.
         */
        @Override
        public void onVideoApiCalled(MediaItem mediaItem, String apiResponse, long startTime, int statusCode, String method, String url) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onVideoApiCalled(mediaItem, apiResponse, startTime, statusCode, method, url);
            }
        }

        @Override
        public void onVideoApiError(MediaItem asset, String errorMessage, String errorCode) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onVideoApiError(asset, errorMessage, errorCode);
            }
        }

        @Override
        public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
            for (VDMSPlayerListener listener : mListeners) {
                listener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
            }
        }

        /**
         * The loop is not done in this method: the arguments, with this Base first, go to
         * AudioApiDispatcher.audioApiCalled, and what reaches the registered listeners is decided
         * there.
         */
        @Override
        public void onAudioApiCalled(MediaItem mediaItem, String apiResponse, long startTime, int statusCode, String method, String url) {
            AudioApiDispatcher.audioApiCalled(this, mediaItem, apiResponse, startTime, statusCode, method, url);
        }

        /**
         * Same routing as onAudioApiCalled, for errors; the asset, message and third string are
         * passed to AudioApiDispatcher.audioApiError as received.
         */
        @Override
        public void onAudioApiError(MediaItem asset, String errorMessage, String errorCode) {
            AudioApiDispatcher.audioApiError(this, asset, errorMessage, errorCode);
        }

        /**
         * This two-argument overload goes through PlaybackEventDispatcher with this Base, whereas
         * the no-argument onPlayIncomplete above is looped directly; they are distinct methods and
         * a listener may receive either.
         */
        @Override
        public void onPlayIncomplete(MediaItem mediaItem, BreakItem breakItem) {
            PlaybackEventDispatcher.playIncomplete(this, mediaItem, breakItem);
        }

        /**
         * Errors as VDMSPlayerError objects also go through PlaybackEventDispatcher with this
         * Base, separately from the string-based fatal and non-fatal error callbacks looped above.
         */
        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError playerError) {
            PlaybackEventDispatcher.playerErrorEncountered(this, playerError);
        }
    }
}
