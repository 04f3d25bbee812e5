/*
 * Wraps an ExoplayerListenerAdapter so it can be cut off. Each direct callback reads the delegate
 * field once, returns if it is null and otherwise passes its arguments through unchanged;
 * release() nulls that field, so every later event is dropped. The class also implements
 * AnalyticsListener, and those overrides drop the EventTime and any extra arguments, then call
 * this class's own guarded methods, so they go silent after release too. Apart from the Surface
 * check on the analytics first-frame event, nothing is filtered, reordered or transformed; the
 * delegate reference is the only state.
 */
package com.dratemex.mobile.client.android.player;

import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.dratemex.android.exoplayer2.abr.AbrAnalytics;

import java.io.IOException;
import java.util.List;

/**
 * Listener wrapper that forwards every event to a delegate until {@link #release()}
 * drops the delegate; later events are ignored.
 */
class SafeExoPlayerListenerAdapter extends ExoplayerListenerAdapter implements AnalyticsListener {
    /**
     * Assigned only by the constructor and by release(), which nulls it; nothing sets it again, so
     * after release every guarded callback returns early for good.
     */
    private ExoplayerListenerAdapter delegate;

    /**
     * A null delegate is not rejected here; the object then behaves as if already released.
     */
    SafeExoPlayerListenerAdapter(ExoplayerListenerAdapter delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onAtlasMarkersChanged(String atlasMarkers) {
        // The field is read once into a local so the null check and the call use the same
        // reference; reading this.delegate twice would let a release() landing in between turn the
        // call into a NullPointerException. Every guarded method below follows the same pattern.
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAtlasMarkersChanged(atlasMarkers);
    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        // The decoder name and both timing values are forwarded in the same order with no unit
        // conversion; unlike the video counterpart, this audio one is reached only by direct
        // calls, never from an analytics overload.
        delegate.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    /**
     * The DecoderCounters object is handed on as received; this wrapper never reads or resets its
     * counts.
     */
    @Override
    public void onAudioDisabled(DecoderCounters decoderCounters) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAudioDisabled(decoderCounters);
    }

    @Override
    public void onAudioEnabled(DecoderCounters decoderCounters) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAudioEnabled(decoderCounters);
    }

    @Override
    public void onAudioInputFormatChanged(Format format) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAudioInputFormatChanged(format);
    }

    /**
     * A session id reported after release() is lost: nothing is queued, and this class offers no
     * way to attach a new delegate that could receive it later.
     */
    @Override
    public void onAudioSessionId(int sessionId) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAudioSessionId(sessionId);
    }

    /**
     * All three underrun figures pass through unchanged, the int buffer size alongside the two
     * long values.
     */
    @Override
    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
    }

    /**
     * The same cue list object is handed on; this method neither copies nor inspects it, so an
     * empty list reaches the delegate like any other.
     */
    @Override
    public void onCues(List<Cue> list) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onCues(list);
    }

    /**
     * Only the delegate is null-checked; a null mediaPeriodId, which the annotation allows, is
     * forwarded as is.
     */
    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDownstreamFormatChanged(windowIndex, mediaPeriodId, mediaLoadData);
    }

    /**
     * The no-argument DRM callbacks are the shared end point for two routes: direct calls and the
     * EventTime overloads at the bottom of the class, which call these methods.
     */
    @Override
    public void onDrmKeysLoaded() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmKeysLoaded();
    }

    @Override
    public void onDrmKeysRemoved() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmKeysRemoved();
    }

    @Override
    public void onDrmKeysRestored() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmKeysRestored();
    }

    @Override
    public void onDrmSessionAcquired() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmSessionAcquired();
    }

    /**
     * The exception is neither logged nor rethrown here; after release() it is dropped entirely.
     */
    @Override
    public void onDrmSessionManagerError(Exception e) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmSessionManagerError(e);
    }

    @Override
    public void onDrmSessionReleased() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDrmSessionReleased();
    }

    /**
     * Also reached from onDroppedVideoFrames, so direct and analytics frame-drop reports both
     * arrive at the delegate's onDroppedFrames with the count and elapsed time untouched.
     */
    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onDroppedFrames(droppedFrames, elapsedMs);
    }

    @Override
    public void onLightrayEnabled(boolean enabledStatus) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLightrayEnabled(enabledStatus);
    }

    @Override
    public void onLightrayError(String lightrayError) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLightrayError(lightrayError);
    }

    /**
     * The four load callbacks share one shape: window index, nullable period id, load info and
     * media data, all forwarded in that order.
     */
    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadCanceled(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadCompleted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    /**
     * This six-argument form is separate from the one-argument onLoadError(IOException) near the
     * end; each is guarded on its own, and wasCanceled is passed through rather than acted on.
     */
    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException exception, boolean wasCanceled) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadError(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData, exception, wasCanceled);
    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadStarted(windowIndex, mediaPeriodId, loadEventInfo, mediaLoadData);
    }

    @Override
    public void onLoadingChanged(boolean loadingState) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadingChanged(loadingState);
    }

    @Override
    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onMediaPeriodCreated(windowIndex, mediaPeriodId);
    }

    @Override
    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onMediaPeriodReleased(windowIndex, mediaPeriodId);
    }

    @Override
    public void onMetadata(Metadata metadata) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onMetadata(metadata);
    }

    /**
     * The request Uri, elapsed time and byte count pass through unchanged.
     */
    @Override
    public void onNetworkRequestCompleted(Uri uri, long elapsedMs, long bytes) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onNetworkRequestCompleted(uri, elapsedMs, bytes);
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onPlaybackParametersChanged(playbackParameters);
    }

    /**
     * Player errors follow the same rule as other events: after release() they are dropped without
     * being surfaced.
     */
    @Override
    public void onPlayerError(ExoPlaybackException playerException) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onPlayerError(playerException);
    }

    /**
     * The raw playback state int is forwarded without mapping, still paired with playWhenReady in
     * one call.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onPlayerStateChanged(playWhenReady, playbackState);
    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onPositionDiscontinuity(reason);
    }

    @Override
    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onReadingStarted(windowIndex, mediaPeriodId);
    }

    /**
     * Both this Surface overload and the analytics first-frame override end here; the no-argument
     * onRenderedFirstFrame further down is a separate callback that no other method of this class
     * calls.
     */
    @Override
    public void onRenderedFirstFrame(Surface surface) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onRenderedFirstFrame(surface);
    }

    @Override
    public void onRenderedFrame() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onRenderedFrame();
    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onRepeatModeChanged(repeatMode);
    }

    @Override
    public void onSeekProcessed() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onSeekProcessed();
    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onSelectedTrackUpdated(abrAnalytics);
    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onShuffleModeEnabledChanged(shuffleModeEnabled);
    }

    @Override
    public void onSurfaceSizeChanged(int width, int height) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onSurfaceSizeChanged(width, height);
    }

    /**
     * The manifest arrives as a plain Object and is passed on without a cast or check; reason is
     * forwarded as the raw int.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onTimelineChanged(timeline, manifest, reason);
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroupArray, TrackSelectionArray trackSelectionArray) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onTracksChanged(trackGroupArray, trackSelectionArray);
    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onUpstreamDiscarded(windowIndex, mediaPeriodId, mediaLoadData);
    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onVideoDisabled(DecoderCounters decoderCounters) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onVideoDisabled(decoderCounters);
    }

    @Override
    public void onVideoEnabled(DecoderCounters decoderCounters) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onVideoEnabled(decoderCounters);
    }

    @Override
    public void onVideoInputFormatChanged(Format format) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onVideoInputFormatChanged(format);
    }

    /**
     * Width, height, rotation and pixel aspect ratio are forwarded as given; no rotation is
     * applied here.
     */
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
    }

    /**
     * Drops the delegate so every guarded callback, direct or analytics, returns early from now
     * on. It does not unregister this object from anything it was added to, and calling it again
     * just stores null again.
     */
    public void release() {
        delegate = null;
    }

    /**
     * Unlike the six-argument onLoadError above, this variant carries only the exception.
     */
    @Override
    public void onLoadError(IOException ioe) {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onLoadError(ioe);
    }

    /**
     * Fires only when invoked directly; no other method of this class routes to it.
     */
    @Override
    public void onRenderedFirstFrame() {
        ExoplayerListenerAdapter delegate = this.delegate;
        if (delegate == null) {
            return;
        }
        delegate.onRenderedFirstFrame();
    }

    // ExoPlayer reports video decoder and DRM events to its analytics listeners; they are passed
    // on to the delegate's callbacks for those events, with the same guard as above.

    @Override
    public void onVideoEnabled(EventTime eventTime, DecoderCounters counters) {
        // Only the counters reach onVideoEnabled(DecoderCounters); the EventTime is discarded.
        onVideoEnabled(counters);
    }

    @Override
    public void onVideoDecoderInitialized(EventTime eventTime, String decoderName, long initializedTimestampMs, long initializationDurationMs) {
        onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
    }

    @Override
    public void onVideoInputFormatChanged(EventTime eventTime, Format format, @Nullable DecoderReuseEvaluation decoderReuseEvaluation) {
        // The DecoderReuseEvaluation, which may be null, is discarded along with the EventTime;
        // only the format is passed on.
        onVideoInputFormatChanged(format);
    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int droppedFrames, long elapsedMs) {
        // The name changes on the way: AnalyticsListener's onDroppedVideoFrames maps to this
        // class's onDroppedFrames with the same two values.
        onDroppedFrames(droppedFrames, elapsedMs);
    }

    @Override
    public void onVideoDisabled(EventTime eventTime, DecoderCounters counters) {
        onVideoDisabled(counters);
    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {
        // Only a Surface output is forwarded; any other output type, or null (instanceof is false
        // for null), is dropped, and renderTimeMs is discarded in every case. A Surface output
        // therefore reaches onRenderedFirstFrame(Surface), never the no-argument form.
        if (output instanceof Surface) {
            onRenderedFirstFrame((Surface) output);
        }
    }

    @Override
    public void onDrmSessionAcquired(EventTime eventTime, int state) {
        // The int state reported with the acquired session is discarded; the delegate learns only
        // that a session was acquired.
        onDrmSessionAcquired();
    }

    /**
     * This and the remaining DRM overloads carry nothing beyond the EventTime, so each maps
     * one-to-one onto its no-argument counterpart.
     */
    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {
        onDrmKeysLoaded();
    }

    @Override
    public void onDrmSessionManagerError(EventTime eventTime, Exception error) {
        onDrmSessionManagerError(error);
    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {
        onDrmKeysRestored();
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {
        onDrmKeysRemoved();
    }

    @Override
    public void onDrmSessionReleased(EventTime eventTime) {
        onDrmSessionReleased();
    }
}
