package com.dratemex.mobile.client.android.player;

import android.media.MediaFormat;
import android.net.Uri;
import android.view.Surface;

import androidx.annotation.Nullable;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.android.exoplayer2.abr.YSwitchManagerListener;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.metadata.MetadataOutput;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.yahoo.android.exoplayer2.upstream.YDataSourceListener;
import com.google.android.exoplayer2.video.VideoFrameMetadataListener;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.IOException;
import java.util.List;

/**
 * This is to be used as the base class for a few Event
 *  delegates in the SDK. The Delegate must be overridden by the user to implement
 *  interface that is needed. This avoids the users having to implement all the methods that might
 *  not be important for the usecase.
 *
 */
public class ExoplayerListenerAdapter implements Player.EventListener,
        VideoListener,
        BandwidthMeter.EventListener,
        MediaSourceEventListener,
        AudioRendererEventListener,
        VideoRendererEventListener,
        YDataSourceListener,
        YSwitchManagerListener,
        TextOutput,
        MetadataOutput,
        VideoFrameMetadataListener
{
    /**
     * Every listener method here is an empty default, so a subclass overrides only the callbacks
     * it needs. ExoPlayer and the SDK invoke these on their own threads, so overrides should
     * return quickly.
     */
    @Override
    public void onAtlasMarkersChanged(String atlasMarkers) {
        // no op
    }

    /**
     * Use this method to log the control nature events - play pause etc. Most often not required.
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onNetworkRequestCompleted(Uri tag, long elapsedMs, long bytes) {
    }

    /**
     * Use this method to log information like minimum and Maximum Video width. Or the user might
     * want to log that the object was attached/detached.
     */
    @Override
    public void onSurfaceSizeChanged(int width, int height) {

    }

    @Override
    public void onTimelineChanged(final Timeline timeline, final Object manifest, final int reason) {

    }


    @Override
    public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections) {

    }

    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {

    }

    /**
     * Use the method to log the number of frames dropped.
     * @param droppedFrames Number of dropped frames
     * @param elapsedMs The time in milliseconds over which the frames were dropped
     */
    @Override
    public void onDroppedFrames(int droppedFrames, long elapsedMs) {

    }

    public void onLoadError(IOException ioException) {

    }

    @Override
    public void onVideoEnabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDisabled(DecoderCounters counters) {

    }

    @Override
    public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onVideoInputFormatChanged(Format format) {

    }

    public void onDrmKeysLoaded() {

    }

    public void onDrmSessionManagerError(Exception e) {
        // The built message is discarded, so this default has no visible effect.
        new StringBuilder().append("onDrmSessionManagerError ").append(e.getMessage());
    }

    public void onDrmKeysRestored() {

    }

    public void onDrmKeysRemoved() {

    }

    public void onDrmSessionReleased() {

    }

    public void onDrmSessionAcquired() {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onLoadCompleted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    public void onRenderedFrame() {

    }

    @Override
    public void onCues(List<Cue> list) {

    }

    @Override
    public void onLoadStarted(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onUpstreamDiscarded(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    public void onAudioSessionId(int sessionId) {

    }

    public void onReadingStarted(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {

    }

    @Override
    public void onLoadError(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException exception, boolean wasCanceled) {

    }

    @Override
    public void onLoadCanceled(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    /**
     * Both the video listener and the renderer listener declare this callback; ExoPlayer's default
     * passes the size on to the four-argument callback above.
     */
    @Override
    public void onVideoSizeChanged(VideoSize videoSize) {
        VideoListener.super.onVideoSizeChanged(videoSize);
    }

    @Override
    public void onDownstreamFormatChanged(int windowIndex, @Nullable MediaSource.MediaPeriodId mediaPeriodId, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs, long initializationDurationMs) {

    }

    @Override
    public void onLightrayError(String lightrayError) {

    }


    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {

    }

    public void onRenderedFirstFrame(Surface surface) {

    }

    public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {

    }

    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {

    }

    /**
     * ExoPlayer also passes the decoder's media format; the three-argument callback above gets the
     * rest.
     */
    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format, @Nullable MediaFormat mediaFormat) {
        onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
    }

    /**
     * @param enabledStatus signals the status of Lightray - whether it was enabled/disabled.
     */
    @Override
    public void onLightrayEnabled(boolean enabledStatus) {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onLoadingChanged(boolean loadingState) {

    }

    @Override
    public void onPlayerError(ExoPlaybackException playerException) {

    }

    @Override
    public void onRenderedFirstFrame() {

    }

    public void onMediaPeriodCreated(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    public void onMediaPeriodReleased(int windowIndex, MediaSource.MediaPeriodId mediaPeriodId) {

    }

    @Override
    public void onMetadata(Metadata metadata) {

    }

    @Override
    public void onAudioEnabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioDisabled(DecoderCounters counters) {

    }

    @Override
    public void onAudioInputFormatChanged(Format format) {

    }
}
