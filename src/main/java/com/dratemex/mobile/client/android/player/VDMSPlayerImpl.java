/*
 * Wraps the ExoPlayer-based engine held in the inherited player field as a playlist video player,
 * and turns the engine's callbacks into the app's playback, QoS, caption, track, cue and telemetry
 * events. setSource builds a MediaItemPlaylistMediaSource from a list of MediaItem. prepareToPlay
 * hands that source to the engine, while play, pause, seek, stop and release drive the engine.
 * ExoPlayerEngineState keeps an internal lifecycle value next to the engine's own playback state.
 * Engine callbacks such as onPlayerStateChanged, onPositionDiscontinuity and onTimelineChanged
 * update shared flags (preparing, prepared, buffering, seekPending, liveScrubbing,
 * playbackHasBegun) and route events through ContentChangeDelegate, which fans them out to the
 * registered listener wrappers. Engine and load errors go first to tryRecoverFromError, which may
 * rebuild the source or retry, and become a player error only when it declines.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.mobile.client.android.analytics.TelemetryEventBroadcaster;
import com.dratemex.mobile.client.android.analytics.TelemetryEventDecorator;
import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.AdStartEvent;
import com.dratemex.mobile.client.android.analytics.events.player.ClearVideoSurfaceEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerReleasedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.PlayerRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.SurfaceChangedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoCompletedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoPreparingEvent;
import com.dratemex.mobile.client.android.analytics.events.player.VideoStartedEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Break;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.Source;
import com.dratemex.mobile.client.android.player.cue.CueManager;
import com.dratemex.mobile.client.android.player.cue.Id3CueManager;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.extensions.AudioAttrs;
import com.dratemex.mobile.client.android.player.extensions.ContentAwareMediaSource;
import com.dratemex.mobile.client.android.player.extensions.DefaultMediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaItemPlaylistMediaSource;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseCallback;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.extensions.MediaSessionConnectorWrapper;
import com.dratemex.mobile.client.android.player.extensions.MediaSourceProvider;
import com.dratemex.mobile.client.android.player.extensions.TextRenderer;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioLanguageListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPerformanceListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.listeners.TelemetryManager;
import com.dratemex.mobile.client.android.player.listeners.VDMSPlayerListener;
import com.dratemex.mobile.client.android.player.listeners.VideoFrameMetadataListener;
import com.dratemex.mobile.client.android.player.listeners.VideoTrackListener;
import com.dratemex.mobile.client.android.player.listeners.WatchDurationListener;
import com.dratemex.mobile.client.android.player.sync.SyncManager;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.SurfaceViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.ui.ViewPlaybackSurface;
import com.dratemex.mobile.client.android.player.util.Clock;
import com.dratemex.mobile.client.android.player.util.MediaItemInteractionUtil;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.manifest.DashManifest;
import com.google.android.exoplayer2.source.dash.manifest.Period;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.yahoo.android.exoplayer2.upstream.YOkHttpDataSource;
import com.google.android.exoplayer2.util.Util;
import com.yahoo.mobile.client.share.crashmanager.YCrashManager;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.OkHttpClient;

public class VDMSPlayerImpl extends SimpleVDMSPlayer implements VDMSPlayer, TextOutput, MediaTrackUpdater, MediaItemResponseListener {

    private static final String TAG = "VDMSPlayerImpl";
    /**
     * Indexed by ExoPlayer playback state, from 1 (idle) to 4 (ended). Slot 0 is a placeholder
     * that getStateName never reads, because it accepts only states 1 to 4.
     */
    private static String[] PLAYBACK_STATE_NAMES = {
            "illegal-too-low",
            "STATE_IDLE",
            "STATE_BUFFERING",
            "STATE_READY",
            "STATE_ENDED ",
    };
    /**
     * The seven-argument constructor passes this as the cache id, the cache key time and the cache
     * size.
     */
    public static final int INVALID_VALUE = -1;
    public static final long PLAYBACK_CLOCK_TICK_INTERVAL_IN_MILLIS = 250;

    /**
     * Follows the engine's isLoading flag from onLoadingChanged and is cleared by the first READY
     * of a preparation. isReadyToSetDataSource refuses a new source while it is set.
     */
    private boolean preparing;
    /**
     * Set by the first READY after a source is prepared, and cleared by resetPlaybackState and by
     * a live-scrubbing seek, so onPrepared fires once per preparation.
     */
    private boolean prepared;
    /**
     * Becomes true at the first READY with playWhenReady. Until then, BUFFERING is not reported as
     * a rebuffer and isLive returns false.
     */
    private boolean playbackHasBegun;
    /**
     * True from a rebuffer start reported in BUFFERING until its completion in READY, so
     * onBufferStart is not sent twice for one stall.
     */
    private boolean buffering;
    /**
     * Set by a VOD seek so that the next READY reports onSeekComplete with the position the engine
     * landed on.
     */
    private boolean seekPending;
    /**
     * Set by a live seek that rewrites the stream URL, and cleared with an onSeekComplete once a
     * READY arrives while prepared is true again.
     */
    private boolean liveScrubbing;
    /**
     * Set only when the engine state moves to 3 (released); from then on inAliveState returns
     * false.
     */
    private boolean released;
    /**
     * Copied from player.isPlayingAd on discontinuities and timeline changes. isPlayingAd also
     * counts live in-stream breaks on top of it.
     */
    private boolean playingAd;
    /**
     * The last playWhenReady reported by the engine in onPlayerStateChanged, returned by
     * getPlayWhenReady. It does not change on setPlayWhenReady until the engine calls back.
     */
    private boolean playWhenReady2;
    /**
     * Break item and media item seen at the last content start or READY. onItemChanged compares
     * against them to decide whether a completion or start event is due.
     */
    private BreakItem lastBreakItem;
    private MediaItem lastMediaItem;
    /**
     * Running total from onDroppedFrames, reset to zero by resetPlaybackState.
     */
    private int droppedFrameCount;
    /**
     * Engine state from the previous onPlayerStateChanged, used so that ENDED reports completion
     * once per entry into state 4.
     */
    private int lastPlaybackState;
    /**
     * Window index of the current item: -1 when no usable playlist is set, 0 after a new source is
     * built, and updated on each position discontinuity. Serves as the fallback index into
     * getAllMediaItems and selects the item's manifest in notifyDiscontinuity.
     */
    private int currentMediaItemIndex;
    /**
     * Unmodifiable copy of the playlist last given to setSource, extended by addMediaSources. It
     * is used to rebuild the source after a behind-live-window error, an error state, or a live
     * stop.
     */
    private List<MediaItem> mediaItems;
    private IsOMEnabledProvider omEnabledProvider;
    /**
     * Maps each caller's PlaybackEventListener to the wrapper registered with
     * contentChangeDelegate, so the same listener is wrapped only once and removal can find its
     * wrapper.
     */
    private final WeakHashMap<PlaybackEventListener, PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher> listenerMap = new WeakHashMap<>();
    /**
     * Central fan-out for playback events. The engine callbacks here, the live break manager (set
     * in initTelemetry) and each playlist media source built here all report through it.
     */
    private final ContentChangeDelegate contentChangeDelegate = new ContentChangeDelegate();
    /**
     * Each .Base composite below holds the listeners that the add and remove methods manage, and
     * this class calls it to broadcast. release tears most of them down.
     */
    private final PlaybackPlayTimeChangedListener.Base playTimeListener = new PlaybackPlayTimeChangedListener.Base();
    private final ClosedCaptionsEventListener.Base closedCaptionsListener = new ClosedCaptionsEventListener.Base();
    private final QoSEventListener.Base qosListener = new QoSEventListener.Base();
    /**
     * Registered as a play-time listener in the constructor; getDurationWatchedMs reads its
     * running total.
     */
    private final WatchDurationListener watchDurationListener = new WatchDurationListener(this);
    private final PlaybackPerformanceListener.Base performanceListener = new PlaybackPerformanceListener.Base();
    private final MultiAudioTrackListener.Base multiAudioTrackListener = new MultiAudioTrackListener.Base();
    /**
     * Built with this player and answers getAudioLanguages and getCurrentAudioLanguage, so no
     * language state is kept here.
     */
    private final MultiAudioTrackToLanguageAdapter multiAudioLanguageListener = new MultiAudioTrackToLanguageAdapter(this);
    private final VideoTrackListener.Base videoTrackListener = new VideoTrackListener.Base();
    private final VideoAPITelemetryListener.Base videoApiTelemetryListener = new VideoAPITelemetryListener.Base();
    private final VideoFrameMetadataListener.Base videoFrameMetadataListener = new VideoFrameMetadataListener.Base();
    /**
     * Added as a playback event listener on every addVDMSPlayerListener call. The duplicate check
     * in addPlaybackEventListener keeps it registered once.
     */
    private AdCompleteVODTelemetryEventEmitter adCompleteEmitter = new AdCompleteVODTelemetryEventEmitter(this);
    /**
     * Receives media item load results. onLoadSuccess and onLoadError forward to whichever
     * listener setMediaItemResponseListener installed last.
     */
    private MediaItemResponseListener mediaItemResponseListener = new DefaultMediaItemResponseListener();
    private ExoPlayerEngineState engineState;
    /**
     * Scratch period reused by getCurrentPositionMs so position queries do not allocate; its
     * contents are valid only until the next query.
     */
    private Timeline.Period reusablePeriod;
    /**
     * Microseconds added to the text renderer position so that captions timed from the content
     * start line up inside a playlist period. It is 0 for live and recomputed on every
     * discontinuity and timeline change.
     */
    private long contentPeriodOffsetUs = 0L;
    public PlaybackClock mPlaybackClock;
    /**
     * mMediaClock ticks at the configured interval while playback runs and drives mPlaybackClock.
     * mPlaybackClock pushes play-time updates to playTimeListener once setupPlaybackClock links
     * the two.
     */
    public Clock mMediaClock;
    /**
     * Posted by pause after the configured live pause timeout, and cancelled by play, stop and
     * release.
     */
    private StopOnLivePauseRunnable stopOnPauseRunnable = new StopOnLivePauseRunnable();
    /**
     * Leaves every field at its initializer and creates no engine, managers or telemetry.
     */
    @VisibleForTesting
    public VDMSPlayerImpl() {
    }
    /**
     * Random id per instance, replaced by the saved id when restoreState runs.
     */
    private String playerId = UUID.randomUUID().toString();
    private TelemetryManager telemetryManager;
    private AtomicLong eventSequence = new AtomicLong(0);
    private PingManager pingManager;
    private CueManager cueManager;
    private Id3CueManager id3CueManager;
    private TelemetryEventBroadcaster telemetryBroadcaster;
    private TelemetryEventDecorator telemetryDecorator;
    private LiveInStreamBreakManager liveInStreamBreakManager;
    private VideoAdsTelemetry videoAdsTelemetry;
    private SyncManager syncManager;
    private boolean crashReportingEnabled;
    /**
     * Incremented on each recovered load error. Once it has reached 3, every further recovery also
     * reports an error to telemetry.
     */
    private int errorRetryCount = 0;
    /**
     * The audio track list from the last tracks change that found audio; null until one does.
     */
    List<MediaTrack> audioTracks;
    /**
     * Applied by updateAudioAttributes whenever volume or playWhenReady changes through this
     * class.
     */
    private AudioAttrs audioAttributes = AudioAttrs.getDefault();
    /**
     * Constructor context, used for SyncManager and for display metrics in the surface listener.
     */
    private Context context2;

    /**
     * Config given at construction, read for the clock tick interval. setPlayerConfig replaces
     * mPlayerConfig, not this field.
     */
    @NonNull
    private PlayerConfig config;

    /**
     * Uses PlayerConfig.DEFAULT and no surface, data, DRM callback, cache manager or HTTP client.
     */
    protected VDMSPlayerImpl(Context context) {
        this(context, PlayerConfig.DEFAULT);
    }

    protected VDMSPlayerImpl(Context context, PlayerConfig config) {
        this(context, null, null, config, null, null, null);
    }

    /**
     * Delegates with INVALID_VALUE for the three cache numbers.
     */
    public VDMSPlayerImpl(Context context, PlaybackSurface playbackSurface, LightrayData lightrayData, PlayerConfig playerConfig, Object drmCallback, VideoCacheManager videoCacheManager, OkHttpClient okHttpClient) {
        this(context, playbackSurface, lightrayData, playerConfig, INVALID_VALUE, INVALID_VALUE, INVALID_VALUE, drmCallback, videoCacheManager, okHttpClient);
    }

    public VDMSPlayerImpl(Context context, PlaybackSurface playbackSurface, LightrayData lightrayData, PlayerConfig playerConfig, int cacheId, int cacheKeyPdtMillis, int cacheMaxMb, Object drmCallback, VideoCacheManager videoCacheManager, OkHttpClient okHttpClient) {
        // player must exist after this call, because addTextOutput and Id3CueManager use it below
        // without a null check.
        super(context, playbackSurface, lightrayData, playerConfig, cacheId, cacheKeyPdtMillis, cacheMaxMb, drmCallback, videoCacheManager, okHttpClient);
        new StringBuilder().append("Created ").append(this);
        context2 = context;
        engineState = new ExoPlayerEngineState();
        player.addTextOutput(this);
        reusablePeriod = new Timeline.Period();
        config = playerConfig;
        mPlaybackClock = new PlaybackClock(this, playerConfig);
        // The media clock is only linked to mPlaybackClock later, in setupPlaybackClock during
        // prepareToPlay.
        mMediaClock = new Clock("MediaClock", getPlaybackClockTickIntervalMs());
        addPlaybackPlayTimeChangedListener(watchDurationListener);
        pingManager = new PingManager(this);
        cueManager = new CueManager(this);
        id3CueManager = new Id3CueManager(player);
        // The broadcaster and liveInStreamBreakManager must exist before initTelemetry, which
        // wraps the broadcaster in a decorator and hands contentChangeDelegate to the break
        // manager.
        this.telemetryBroadcaster = new TelemetryEventBroadcaster();
        liveInStreamBreakManager = new LiveInStreamBreakManager(this);
        initTelemetry(new TelemetryEventDecorator(telemetryBroadcaster));
        this.videoAdsTelemetry = new VideoAdsTelemetry(this);
        syncManager = new SyncManager(context2, this);
        crashReportingEnabled = playerConfig.isYCrashManagerEnabled();
    }

    /**
     * Handled exceptions are logged only when the config enabled reporting and the crash manager
     * singleton has been started.
     */
    private boolean isCrashReportingEnabled() {
        return crashReportingEnabled && YCrashManager.getInstance().isCrashManagerStarted();
    }

    /**
     * Media item load results are only relayed here; the installed response listener decides what
     * to do with them.
     */
    @Override
    public void onLoadSuccess(MediaItem mediaItem) {
        mediaItemResponseListener.onLoadSuccess(mediaItem);
    }

    @Override
    public void onLoadError(MediaItem mediaItem, WeakReference<MediaItemResponseCallback> responseCallbackRef) {
        mediaItemResponseListener.onLoadError(mediaItem, responseCallbackRef);
    }

    @Override
    public void setMediaItemResponseListener(@NonNull MediaItemResponseListener listener) {
        mediaItemResponseListener = listener;
    }

    /**
     * Events carry elapsedRealtime, a monotonic clock that sleep does not pause, and go through
     * logEvent to the current telemetry manager.
     */
    private void logVideoCompleted(MediaItem lastMediaItem) {
        VideoCompletedEvent event = new VideoCompletedEvent(lastMediaItem, getCurrentBreakItem(), SystemClock.elapsedRealtime());
        logEvent(event);
    }

    /**
     * Records playWhenReady as the engine last reported it, not as last requested.
     */
    private void logVideoPreparing(MediaItem currentMediaItem) {
        VideoPreparingEvent event = new VideoPreparingEvent(currentMediaItem, getCurrentBreakItem(), SystemClock.elapsedRealtime(), getPlayWhenReady());
        logEvent(event);
    }

    /**
     * isContinuous picks the label: true gives continuous and false gives skip. Discontinuities
     * pass true and timeline changes pass false, through onItemChanged and logContentStart.
     */
    private void logVideoStarted(MediaItem currentMediaItem, boolean isContinuous) {
        VideoStartedEvent event = new VideoStartedEvent(currentMediaItem, getCurrentBreakItem(), this.getDurationMs(), SystemClock.elapsedRealtime(), getLightrayMetrics(), getLightrayError(), getCurrentIndicatedBitRateBps(), getCurrentObservedBitRateBps(), getMaxBitrateBps(), isContinuous ? "continuous" : "skip");
        logEvent(event);
    }

    /**
     * Buffered position minus current position. For example, buffered to 42000 ms while at 30000
     * ms gives 12000 ms. With no engine it returns 0.
     */
    @Override
    public long getBufferedDurationMs() {
        if (player == null) {
            return 0;
        } else {
            return player.getBufferedPosition() - player.getCurrentPosition();
        }
    }

    /**
     * Returns 0 when there is no engine or when the engine reports an unknown duration
     * (Long.MIN_VALUE + 1, ExoPlayer's unset time), so callers never see that sentinel.
     */
    @Override
    public long getDurationMs() {
        return player != null && player.getDuration() != -9223372036854775807L
                ? player.getDuration()
                : 0;
    }

    @Override
    public long getDurationWatchedMs() {
        return watchDurationListener.getDurationWatchedMs();
    }

    @Override
    public long getMaxBitrateBps() {
        return maxBitrateBps;
    }

    /**
     * This is the bandwidth estimate kept by the superclass, unlike getCurrentIndicatedBitRateBps,
     * which reads the selected track's bitrate.
     */
    @Override
    public long getCurrentObservedBitRateBps() {
        return getEstimatedBitrate();
    }

    @Override
    public int getDroppedFrameCount() {
        return droppedFrameCount;
    }

    /**
     * Any volume below 0.0001 counts as muted. With no engine, getAudioLevel returns 0, so the
     * player reads as muted.
     */
    @Override
    public boolean isMuted() {
        return getAudioLevel() < 0.0001;
    }

    /**
     * True during a live in-stream break even when the engine is not in an ad period, or when the
     * cached engine flag says an ad is playing.
     */
    @Override
    public boolean isPlayingAd() {
        return liveInStreamBreakManager.hasCurrentBreak() || playingAd;
    }

    public long getPlaybackClockTickIntervalMs() {
        return config.getPlaybackClockTickIntervalMs();
    }

    /**
     * Turns the engine's per-period ad group index into one that counts across the window, by
     * adding the ad group counts of every earlier period in the current window. For example,
     * periods with 2, 1 and 3 groups, current period 2 and group 1 give 2 + 1 + 1 = 4.
     */
    private int getAdGroupOffset() {
        if (player == null) {
            return -1;
        }
        int adGroupOffset = 0;
        Timeline currentTimeline = player.getCurrentTimeline();
        Timeline.Window reusableWindow = new Timeline.Window();
        currentTimeline.getWindow(player.getCurrentWindowIndex(), reusableWindow);
        for (int j = reusableWindow.firstPeriodIndex; j <= reusableWindow.lastPeriodIndex; ++j) {
            if (j < player.getCurrentPeriodIndex()) {
                adGroupOffset += player.getCurrentTimeline().getPeriod(j, new Timeline.Period())
                        .getAdGroupCount();
            }
        }
        return adGroupOffset + player.getCurrentAdGroupIndex();
    }

    /**
     * Resolves the break in this order: a live in-stream break first; then null unless the engine
     * plays an ad in a playlist timeline; then the window-wide ad group index selects one of the
     * item's breaks, and the ad index selects the item inside it.
     */
    @Override
    @Nullable
    public BreakItem getCurrentBreakItem() {
        if (player == null) {
            return null;
        }

        if (liveInStreamBreakManager.hasCurrentBreak()) {
            return liveInStreamBreakManager.getCurrentBreakItem();
        }

        if (!player.isPlayingAd()) {
            return null;
        }

        Timeline timeline = player.getCurrentTimeline();

        // Only the playlist timeline lines its periods up with MediaItem breaks, so any other
        // timeline yields no break.
        if (!(timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline)) {
            return null;
        }
        Timeline.Window reusableWindow = new Timeline.Window();
        int adGroupOffset = 0;
        int periodIndex = timeline.getWindow(player.getCurrentWindowIndex(), reusableWindow).firstPeriodIndex;
        // Sums the ad groups of the periods before the current one. For example, 2 groups in the
        // first period make group 0 of the second period break 2.
        while (periodIndex < player.getCurrentPeriodIndex()) {
            adGroupOffset += timeline.getPeriod(periodIndex++, new Timeline.Period()).getAdGroupCount();
        }
        int adGroupIndex = adGroupOffset + player.getCurrentAdGroupIndex();
        int adIndex = player.getCurrentAdIndexInAdGroup();

        MediaItem mediaItem = getCurrentMediaItem();
        // An unset engine index (-1) or a missing item means no break can match. Indices past the
        // end of the lists below also give null instead of throwing.
        if (mediaItem == null || adGroupIndex == -1 || adIndex == -1) {
            return null;
        }

        List<Break> mediaBreaks = mediaItem.getBreaks();
        if (adGroupIndex >= mediaBreaks.size()) {
            return null;
        }

        List<BreakItem> breakItems = mediaBreaks.get(adGroupIndex).getBreakItems();
        return adIndex >= breakItems.size() ? null : breakItems.get(adIndex);
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady2;
    }

    /**
     * Reads the bitrate of the format selected in track selection slot 0, and returns 0 when there
     * is no engine, no selection or no selected format.
     */
    @Override
    public long getCurrentIndicatedBitRateBps() {
        if (player == null || player.getCurrentTrackSelections() == null
                || player.getCurrentTrackSelections().get(0) == null)
            return 0;

        if (((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat() != null)
            return ((ExoTrackSelection) player.getCurrentTrackSelections().get(0)).getSelectedFormat().bitrate;
        return 0;
    }

    @Override
    public int getCurrentContentType() {
        // -1 signals that there is no engine, which is distinct from the ad and content codes.
        if (player == null)
            return -1;

        // 1 for ads, 0 for content
        return player.isPlayingAd() ? 1 : 0;
    }

    /**
     * Prefers the MediaItem tag on the engine's current window. If the timeline has none yet, it
     * falls back to the playlist entry at currentMediaItemIndex when that index is in range.
     */
    @Override
    @Nullable
    public MediaItem getCurrentMediaItem() {
        MediaItem mediaItem = getCurrentItemFromTimeline();
        if (mediaItem == null && currentMediaItemIndex != -1 && getAllMediaItems().size() > currentMediaItemIndex) {
            mediaItem = getAllMediaItems().get(currentMediaItemIndex);
        }
        return mediaItem;
    }

    @Override
    public float getAudioLevel() {
        return player == null ? 0f : player.getVolume();
    }

    /**
     * For HLS live, subtracts the current period's position in its window, so the result is
     * relative to the period. For example, engine at 125000 ms with a period position of 120000 ms
     * gives 5000. Other sources get the engine position unchanged, and no engine gives 0.
     */
    @Override
    public long getCurrentPositionMs() {
        try {
            if (player != null) {
                // Adjust the player position to remove discontinuities caused by HLS Live.
                if (isLive() && isCurrentSourceHls()) {
                    long position = player.getCurrentPosition();
                    Timeline timeline = player.getCurrentTimeline();
                    if (!timeline.isEmpty()) {
                        Timeline.Period period = timeline.getPeriod(
                                player.getCurrentPeriodIndex(),
                                reusablePeriod);
                        return position - period.getPositionInWindowMs();
                    } else {
                        return position;
                    }
                } else {
                    return player.getCurrentPosition();
                }
            } else {
                return 0;
            }
        } catch (NullPointerException e) {
            new StringBuilder().append("underlying player is null ").append(e);
            return 0;
        }

    }

    /**
     * For a playlist timeline, asks it for the microsecond offset of the current ad or content
     * inside its period. Other timelines and a missing engine give 0. The engine's period index is
     * passed as the window argument, and that period's windowIndex as the playlist index.
     */
    private long getPlaybackOffsetUs() {
        if (player != null) {
            Timeline timeline = player.getCurrentTimeline();

            if (timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
                MediaItemPlaylistMediaSource.MediaPlaylistTimeline playlistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
                int windowIndex = player.getCurrentPeriodIndex();
                int playlistIndex = timeline.getPeriod(windowIndex, new Timeline.Period()).windowIndex;

                if (player.isPlayingAd()) {
                    return playlistTimeline.getAdPeriodOffsetUs(playlistIndex, windowIndex, player.getCurrentAdGroupIndex(), player.getCurrentAdIndexInAdGroup());
                } else {
                    return playlistTimeline.getContentPeriodOffsetUs(playlistIndex, windowIndex);
                }
            }
        }

        return 0;
    }

    @NonNull
    @Override
    public Set<String> getAudioLanguages() {
        return multiAudioLanguageListener.getLanguages();
    }

    /**
     * Returns the stored list itself, which is null before any audio was found.
     */
    @Override
    public List<MediaTrack> getAudioTracks() {
        return audioTracks;
    }

    @Nullable
    @Override
    public String getCurrentAudioLanguage() {
        return multiAudioLanguageListener.getSelectedLanguage();
    }

    /**
     * Returns the number of ads in the current ad group of the current period, or -1 without an
     * engine or outside an ad.
     */
    @Override
    public int getAdGroupCount() {
        if ((player == null) || !player.isPlayingAd()) {
            return -1;
        }

        Timeline timeline = player.getCurrentTimeline();
        Timeline.Period period = timeline.getPeriod(player.getCurrentPeriodIndex(), new Timeline.Period());
        return period.getAdCountInAdGroup(player.getCurrentAdGroupIndex());
    }

    /**
     * Returns the current window's tag only when it is a MediaItem. A window index of -1 or one
     * beyond the timeline gives null.
     */
    @Nullable
    private MediaItem getCurrentItemFromTimeline() {
        if (player != null) {
            int index = player.getCurrentWindowIndex();
            Timeline timeline = player.getCurrentTimeline();

            if (index == -1 || index >= timeline.getWindowCount()) {
                return null;
            }

            // Passing true asks the timeline to fill the window's tag field.
            Object tag = timeline.getWindow(index, new Timeline.Window(), true).tag;

            if (tag instanceof MediaItem) {
                return (MediaItem) tag;
            }
        }

        return null;
    }

    /**
     * Audio focus is handled only when not muted, so a muted player leaves focus alone.
     */
    private void updateAudioAttributes() {
        if (player == null) {
            return;
        }
        boolean handleFocus = !isMuted();
        player.setAudioAttributes(audioAttributes.asAudioAttributes(), handleFocus);
    }

    /**
     * Returns a new list: the items of the playlist source, or, when that yields none or the
     * source is of another type, the stored mediaItems, or otherwise an empty list. For example,
     * after a live stop clears mMediaSource, the stored playlist is what gets saved.
     */
    @NonNull
    private List<MediaItem> getAllMediaItemsOrFallback() {
        List<MediaItem> mediaItems = new ArrayList<>();

        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            mediaItems.addAll(((MediaItemPlaylistMediaSource) mMediaSource).getAllMediaItems());
        }

        if (mediaItems.isEmpty() && !(this.mediaItems == null)) {
            mediaItems.addAll(this.mediaItems);
        }

        return mediaItems;
    }

    /**
     * Live content is ignored. When the item identity changes, this logs completion of the last
     * item and, while playing, preparing and start of the new one. When only the break changed, it
     * logs a start. In both cases the last item and break are refreshed, so a repeat call for the
     * same item and break logs nothing.
     */
    private void onItemChanged(MediaItem newItem, boolean isPrimaryContent) {
        if (isLive()) {
            return;
        }
        // isDifferentMediaItem is false when either item or identifier is null, so the very first
        // item, with lastMediaItem still null, goes through the break check instead.
        if (isDifferentMediaItem(lastMediaItem, newItem)) {
            logVideoCompleted(lastMediaItem);

            if (engineState.inPlayingState()) {
                logVideoPreparing(newItem);
                logContentStart(newItem, isPrimaryContent);
            }
            updateLastItem(newItem);
        } else if (lastBreakItem != getCurrentBreakItem()) {
            if (engineState.inPlayingState()) {
                logContentStart(newItem, isPrimaryContent);
            }
            updateLastItem(newItem);
        }
    }

    /**
     * Emits PlayerRequested through the new decorator, builds a TelemetryManager on it and
     * registers that manager on six channels. replaceTelemetryDecorator removes the old manager
     * from the same six before calling here again.
     */
    private void initTelemetry(@NonNull TelemetryEventDecorator telemetryDecorator) {
        this.telemetryDecorator = telemetryDecorator;
        telemetryDecorator.onEvent(new PlayerRequestedEvent(SystemClock.elapsedRealtime()));
        telemetryManager = new TelemetryManager(this, this.telemetryDecorator);
        addPlaybackEventListener(telemetryManager);
        addQoSEventListener(telemetryManager);
        addPlaybackPerformanceListener(telemetryManager);
        addPlaybackPlayTimeChangedListener(telemetryManager);
        addCueListener(telemetryManager);
        addVideoAPITelemetryListener(telemetryManager);
        liveInStreamBreakManager.setPlaybackEventListener(contentChangeDelegate);
    }

    /**
     * Moves the internal state to initializing, stops the engine, and clears the preparation,
     * begun, scrubbing, buffering, seek and released flags and the dropped frame count, before a
     * new source is built.
     */
    private void resetPlaybackState() {
        // setState2 ignores repeats, so resetting twice in a row sends onInitializing once.
        engineState.setState2(0, null);
        if (player != null) {
            player.stop();
        }
        playbackHasBegun = false;
        prepared = false;
        liveScrubbing = false;
        buffering = false;
        seekPending = false;
        released = false;
        droppedFrameCount = 0;
    }

    /**
     * Initialize playback clock ticking mechanism and add a periodically updating time listener
     * to propagate that ticking events to all current and future time listeners.
     */
    private void setupPlaybackClock() {
        // The contain check keeps repeated prepares from linking the playback clock to the media
        // clock more than once.
        mPlaybackClock.setPlaybackPlayTimeChangedListener(playTimeListener);
        if (!mMediaClock.containClockEventListener(mPlaybackClock)) {
            mMediaClock.addClockEventListener(mPlaybackClock);
        }
    }

    /**
     * True only with an existing, unreleased engine that is not loading.
     */
    @Override
    public boolean isReadyToSetDataSource() {
        return engineState.inAliveState() &&
                !engineState.inPreparingState();
    }

    /**
     * Asks the playlist for the child source of the engine's current window. Non-playlist sources
     * and children that are not content aware count as not HLS. It needs a non-null engine when
     * the source is a playlist.
     */
    private boolean isCurrentSourceHls() {
        if (!(mMediaSource instanceof MediaItemPlaylistMediaSource)) {
            return false;
        }

        MediaSource currentMediaSource = ((MediaItemPlaylistMediaSource) mMediaSource)
                .getMediaSource(player.getCurrentWindowIndex());

        if (!(currentMediaSource instanceof ContentAwareMediaSource)) {
            return false;
        }

        return ((ContentAwareMediaSource) currentMediaSource).isCurrentSourceHls();
    }

    // Checks renderers of type 3 (text).
    private boolean hasVideoRendererEnabled() {
        if (player == null) {
            return false;
        }
        // True as soon as any text renderer is not disabled in the track selector parameters; with
        // no engine it returns false.
        for (int i = 0; i < player.getRendererCount(); ++i) {
            if ((player.getRendererType(i) == 3)
                    && !trackSelector.getParameters().getRendererDisabled(i)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on a playlist manifest whose current item is DASH. It passes the DASH period at
     * the engine's relative period index, with the reason, to the live break manager. Other
     * manifests, an index of -1, or an index past the period count do nothing.
     */
    private void notifyDiscontinuity(int reason) {
        if (player == null) {
            return;
        }
        Object manifest = player.getCurrentManifest();

        if (!(manifest instanceof MediaItemPlaylistMediaSource.MediaItemPlaylistManifest)) {
            return;
        }

        Object currentMediaItemManifest = ((MediaItemPlaylistMediaSource.MediaItemPlaylistManifest) manifest).getManifest(currentMediaItemIndex);

        if (currentMediaItemManifest instanceof DashManifest) {
            DashManifest dashManifest = (DashManifest) currentMediaItemManifest;
            int relativePeriodIndex = player.getRelativePeriodIndex();
            if (relativePeriodIndex != -1 && relativePeriodIndex < dashManifest.getPeriodCount()) {
                Period relativePeriod = dashManifest.getPeriod(relativePeriodIndex);
                liveInStreamBreakManager.discontinuityWithPeriod(relativePeriod, reason);
            }
        }
    }

    /**
     * Compares by identifier rather than by reference. A null item or a null identifier counts as
     * not different, so unknown items never trigger completion events.
     */
    private boolean isDifferentMediaItem(MediaItem first, MediaItem second) {
        return first != null &&
                second != null &&
                first.getMediaItemIdentifier() != null &&
                second.getMediaItemIdentifier() != null &&
                !first.getMediaItemIdentifier().equals(second.getMediaItemIdentifier());
    }

    /**
     * Rebuilds the query in the original key order and swaps only the value of key. For example,
     * a?ts=10&x=1 with ts set to 20 gives a?ts=20&x=1. A repeated key collapses to one entry
     * holding its first value, because the names come from a set.
     */
    private static Uri replaceQueryParameter(Uri uri, String key, String newValue) {
        Set<String> originalKeys = uri.getQueryParameterNames();
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String originalKey : originalKeys) {
            String value = originalKey.equals(key)
                    ? newValue : uri.getQueryParameter(originalKey);
            builder.appendQueryParameter(originalKey, value);
        }
        return builder.build();
    }

    /**
     * Takes over the saved id even with no engine. It then sets the saved playlist, swaps in the
     * saved telemetry decorator, seeks to the saved window and position, and pauses if the
     * snapshot was paused. The seek follows setSource so that it lands in the new source.
     */
    private void restoreState(@NonNull VDMSPlayerState state) {

        playerId = state.getId();

        if (player == null) {
            return;
        }

        if (state.getMediaItems() != null) {
            setSource(state.getMediaItems());
        }

        replaceTelemetryDecorator(state.getTelemetryEventDecorator());

        // For a live or engineless snapshot the position is the unset sentinel, which the engine
        // treats as the window's default position.
        player.seekTo(state.getWindowIndex(), state.getPosition());

        if (state.isPaused()) {
            pause();
        }
    }

    /**
     * A null decorator is replaced by a fresh one on this player's broadcaster. The old manager is
     * unhooked from all six channels before initTelemetry registers a new one, so no event is
     * counted twice.
     */
    private void replaceTelemetryDecorator(@Nullable TelemetryEventDecorator decorator) {
        if (decorator == null) {
            decorator = new TelemetryEventDecorator(telemetryBroadcaster);
        }

        removePlaybackEventListener(telemetryManager);
        removeQoSEventListener(telemetryManager);
        removePlaybackPerformanceListener(telemetryManager);
        removePlaybackPlayTimeChangedListener(telemetryManager);
        removeCueListener(telemetryManager);
        removeVideoAPITelemetryListener(telemetryManager);

        decorator.setTelemetryEventBroadcaster(telemetryBroadcaster);

        initTelemetry(decorator);
    }

    @Override
    @Nullable
    public String getPlayerId() {
        return playerId;
    }

    /**
     * Chooses an ad start or a video start by isPlayingAd, which also counts live in-stream
     * breaks.
     */
    private void logContentStart(MediaItem currentMediaItem, boolean isPrimaryContent) {
        if (this.isPlayingAd()) {
            logAdStart(currentMediaItem);
        } else {
            logVideoStarted(currentMediaItem, isPrimaryContent);
        }
    }

    /**
     * Skipped only for a negative duration. An unknown duration reads as 0 and still produces the
     * event.
     */
    private void logAdStart(MediaItem currentMediaItem) {
        if (getDurationMs() >= 0L) {
            AdStartEvent event = new AdStartEvent(currentMediaItem, getCurrentBreakItem(), getDurationMs(),
                    SystemClock.elapsedRealtime());
            logEvent(event);
        }
    }

    /**
     * Records caption availability on the current item; with no item it does nothing.
     */
    private void setClosedCaptionsFlag(boolean flag) {
        if (getCurrentMediaItem() != null) {
            MediaItemInteractionUtil.setClosedCaptions(getCurrentMediaItem(), flag);
        }
    }

    /**
     * Tries to recover from certain recoverable exceptions
     *
     * @param error
     * @return true if it handled the exception successfully, false if it failed
     */
    private boolean tryRecoverFromError(ExoPlaybackException error) {
        // Only source errors are examined. HTTP codes 400 to 500 inclusive set a source error in
        // the engine state without a retry. A BehindLiveWindowException resets to the stored
        // playlist. A ParserException disables the text renderers and retries if that changed
        // anything. Every other case returns false, so the caller builds a normal error.
        if (error != null) {
            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE:
                    IOException exception = error.getSourceException();
                    if (exception instanceof YOkHttpDataSource.InvalidResponseCodeWithBodyException) {
                        new StringBuilder().append("DataSource IO Error, response code: ")
                                .append(((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseCode)
                                .append(", message: ")
                                .append(((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseBody)
                                .append(", uri: ")
                                .append(((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).dataSpec.uri);

                        // For example, a 404 gives error type 2 and code 1, with code, body and
                        // URI in the message. A 503 is outside the range, falls through and
                        // returns false.
                        if (((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseCode >= 400
                                && ((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseCode <= 500) {
                            VDMSPlayerError httpPlayerError = new VDMSPlayerError(2, "1",
                                    "response code: " + ((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseCode +
                                            ", message: " +
                                            ((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).responseBody +
                                            ", uri: " +
                                            ((YOkHttpDataSource.InvalidResponseCodeWithBodyException) exception).dataSpec.uri);
                            engineState.setState2(2, httpPlayerError);
                            return true;
                        }
                    } else if (exception instanceof BehindLiveWindowException) {
                        new StringBuilder().append("Resetting to Live because of:").append(exception);
                        // Setting the playlist again rebuilds the source unless the playlist
                        // source accepts the update and no error is recorded.
                        setSource(this.mediaItems);
                        return true;
                    } else if (exception instanceof ParserException) {
                        // This returns false when the text renderers are already disabled, so a
                        // second parser error on the same content ends as a normal error instead
                        // of retrying again. ContentChangeDelegate re-enables the renderers when
                        // the content changes.
                        if (setVideoRendererDisabled(true)) {
                            // a renderer was disabled, so rebuild the source and retry
                            if (isCrashReportingEnabled()) {
                                MediaItem mediaItem = getCurrentMediaItem();
                                if (mediaItem != null) {
                                    YCrashManager.leaveBreadcrumb("Video UUID: " + mediaItem.getMediaItemIdentifier().getId());
                                }
                                YCrashManager.logHandledException(exception);
                            }
                            this.retry();
                            return true;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    /**
     * Rebuilds a playlist source with the same items, stops and resets the engine, and re-prepares
     * at the saved window and content position, then restores the volume. It requires mMediaSource
     * to be null or a MediaItemPlaylistMediaSource, because the cast is unchecked.
     */
    @Override
    public void retry() {
        if (player == null) {
            return;
        }

        List<MediaItem> mediaItems = new ArrayList<>();
        if (mMediaSource != null) {
            mediaItems = ((MediaItemPlaylistMediaSource) mMediaSource).getAllMediaItems();
        }

        MediaItemPlaylistMediaSource newMediaSource = new MediaItemPlaylistMediaSource(
                createMediaSourceProvider(), videoApiTelemetryListener, this, contentChangeDelegate, liveInStreamBreakManager,
                player, videoAdsTelemetry);
        for (MediaItem mediaitem : mediaItems) {
            newMediaSource.addMediaItem(mediaitem);
        }
        this.mMediaSource = newMediaSource;

        // Volume, content position and window are read before stop(true) resets them in the
        // engine.
        float volume = player.getVolume();
        long position = player.getContentPosition();
        int mediaItemIndex = player.getCurrentWindowIndex();
        // stop(true) also drops the engine's source and position, so prepareToPlay must be given
        // them explicitly.
        player.stop(true);
        prepareToPlay(mediaItemIndex, position);
        player.setVolume(volume);
    }

    /**
     * A null item keeps the previous lastMediaItem, but the break item is refreshed on every call.
     */
    private void updateLastItem(MediaItem currentMediaItem) {
        lastBreakItem = getCurrentBreakItem();

        if (currentMediaItem != null)
            lastMediaItem = currentMediaItem;
    }

    // Enables or disables renderers of type 3 (text); returns whether anything changed.
    private boolean setVideoRendererDisabled(final boolean disabled) {
        if (player == null) {
            return false;
        }
        boolean result = false;
        // Each text renderer whose disabled flag differs is rewritten with its own setParameters
        // call. The result is true if at least one changed.
        for (int i = 0; i < player.getRendererCount(); ++i) {
            if ((player.getRendererType(i) == 3)
                    && trackSelector.getParameters().getRendererDisabled(i) != disabled) {
                DefaultTrackSelector.ParametersBuilder builder = trackSelector.buildUponParameters()
                        .setRendererDisabled(i, disabled);
                trackSelector.setParameters(builder.build());
                result = true;
            }
        }
        return result;
    }

    /**
     * A fresh provider for each new source, built from the superclass's data source factory, main
     * handler and SDK field.
     */
    @NonNull
    private MediaSourceProvider createMediaSourceProvider() {

        return new MediaSourceProvider(createDataSourceFactoryProvider(), mainHandler, this, mLightraySdk);

    }

    /**
     * For example, 3 gives STATE_READY, while 0 or 5 give the unexpected-state text with the
     * number appended.
     */
    private String getStateName(int state) {
        return state > 0 && state < PLAYBACK_STATE_NAMES.length
                ? PLAYBACK_STATE_NAMES[state]
                : "**unexpected playback state <1 | > 4. found:" + state;
    }

    /**
     * Sets the last playlist again when the player is idle without a source or in error with a source.
     */
    private void restoreSourceIfNeeded() {

        // Restores in two cases only: idle with no source, or in the error state with a source.
        // Both also need a stored playlist and an engine; any other combination leaves the source
        // alone.
        if (!engineState.inIdleState() || mMediaSource != null) {
            if (engineState.inErrorState() && mMediaSource != null) {
                if (mediaItems == null || player == null) {
                    return;
                }
                setSource(mediaItems);
            }
        } else {
            if (mediaItems == null || player == null) {
                return;
            }
            setSource(mediaItems);
        }
    }

    /**
     * With an idle engine and a source, re-prepares at the current window. A dynamic window
     * restarts at position 0, and a static one resumes at the current position.
     */
    private void prepareIfIdle() {
        if (engineState.inIdleState() && mMediaSource != null && player != null) {
            if (player.isCurrentWindowDynamic()) {
                prepareToPlay(player.getCurrentWindowIndex(), 0);
            } else {
                prepareToPlay(player.getCurrentWindowIndex(), player.getCurrentPosition());
            }
        }
    }

    /**
     * False until playback has begun and the current window carries a MediaItem. After that, live
     * means a dynamic window or an unknown duration. Any exception from the engine reads as not
     * live.
     */
    @Override
    public boolean isLive() {
        try {
            if (player != null
                    && getCurrentItemFromTimeline() != null
                    && hasPlaybackBegun()) {
                return player.isCurrentWindowDynamic() || player.getDuration() == -9223372036854775807L;
            }
        } catch (Exception e) {
            // ignored, treated as not live
        }
        return false;
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public boolean hasPlaybackBegun() {
        return playbackHasBegun;
    }

    /**
     * Requires an unreleased engine with no recorded error, and either a finished preparation or
     * an engine in buffering, ready or ended state.
     */
    @Override
    public boolean isPlaybackReady() {
        return engineState.inAliveState()
                && !engineState.inErrorState()
                && (engineState.inPreparedState()
                || engineState.inPlayingState()
                || engineState.inPausedState()
                || engineState.inCompleteState());
    }

    @Override
    public boolean renderedFirstFrame() {
        return renderedFirstFrame;
    }

    @Override
    public boolean isLiveScrubbing() {
        return liveScrubbing;
    }

    /**
     * False until a provider is installed with setIsOmEnabledProvider.
     */
    boolean isOmSdkEnabled() {
        if (omEnabledProvider == null) {
            return false;
        } else {
            return omEnabledProvider.isOMEnabled();
        }
    }

    /**
     * Two sources of truth. Paused, playing, complete and idle read the engine directly.
     * Initializing (0), initialized (1), error (2) and released (3) come from the state field that
     * setState2 writes. -1 is the starting value, and stop restores it.
     */
    protected class ExoPlayerEngineState implements EngineState {

        private int state = -1;

        @Override
        public boolean inPausedState() {
            return player != null && !player.getPlayWhenReady() &&
                    (player.getPlaybackState() == 3 ||
                            player.getPlaybackState() == 2);
        }

        @Override
        public boolean inPlayingState() {
            return player != null && player.getPlayWhenReady() &&
                    (player.getPlaybackState() == 3 ||
                            player.getPlaybackState() == 2);
        }

        /**
         * Applies a transition and notifies contentChangeDelegate, but drops a repeat of the
         * current state. For example, two errors in a row report only the first, even if their
         * details differ.
         */
        private void setState2(int state, Object arg) {
            if (this.state == state) {
                // prevent notifying of consecutive state changes
                return;
            }

            this.state = state;

            switch (state) {
                case -1:
                    break;

                // initializing
                case 0:
                    if (contentChangeDelegate != null) {
                        contentChangeDelegate.onInitializing();
                    }
                    break;

                // initialized
                case 1:
                    if (contentChangeDelegate != null) {
                        contentChangeDelegate.onInitialized();
                    }
                    break;

                // error
                case 2:
                    // For state 2, arg must be a VDMSPlayerError. Without one, the state still
                    // changes but no listener is told.
                    if (contentChangeDelegate != null && arg != null) {
                        VDMSPlayerError playerError = (VDMSPlayerError) arg;
                        contentChangeDelegate.onPlayerErrorEncountered(playerError);

                        // Error type 1, which setSource uses when building a source fails, also
                        // releases the engine.
                        if (playerError.getErrorType() == 1) {
                            player.release();
                        }
                    }
                    break;

                // released
                case 3:
                    // For state 3, arg must be a (position, duration) pair. For example, a release
                    // at 30000 of 60000 ms reports play-incomplete, while one at 60000 of 60000
                    // does not.
                    Pair<Long, Long> pos = (Pair<Long, Long>) arg;
                    if (pos.first < pos.second) {
                        contentChangeDelegate.onPlayIncomplete();
                    }

                    released = true;
                    break;

                default:
                    String.format("Unsupported state=%d in setState()", state);
                    break;
            }
        }

        @SuppressWarnings("RedundantIfStatement")
        @Override
        public boolean inAliveState() {
            if (player == null || released)
                return false;

            return true;
        }

        @Override
        public boolean inCompleteState() {
            return player != null && player.getPlaybackState() == 4;
        }

        @Override
        public boolean inErrorState() {
            return state == 2;
        }

        @Override
        public boolean inIdleState() {
            return player == null || player.getPlaybackState() == 1;
        }

        @Override
        public boolean inInitializedState() {
            return state == 1;
        }

        @Override
        public boolean inInitializingState() {
            return state == 0;
        }

        /**
         * Prepared and preparing read the outer flags, so they are only as current as the last
         * engine callback.
         */
        @Override
        public boolean inPreparedState() {
            return prepared;
        }

        @Override
        public boolean inPreparingState() {
            return preparing;
        }

        @Override
        public String toString() {
            return super.toString() + ": " + state;
        }
    }

    /**
     * Each listener is wrapped in a de-duping wrapper once; adding the same listener again is
     * ignored.
     */
    @Override
    public void addPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        if (listenerMap.containsKey(playbackEventListener)) {
            return;
        }

        PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher listener = new PlayerEventListenerOnContentChangedDeDuperAndIncompleteEnricher(playbackEventListener);
        listenerMap.put(playbackEventListener, listener);

        contentChangeDelegate.registerListener(listener);
    }

    /**
     * When no wrapper is known, the object itself is unregistered from the delegate.
     */
    @Override
    public void removePlaybackEventListener(PlaybackEventListener playbackEventListener) {
        PlaybackEventListener listener = listenerMap.get(playbackEventListener);

        if (listener != null) {
            contentChangeDelegate.unregisterListener(listener);
            listenerMap.remove(playbackEventListener);
        } else {
            contentChangeDelegate.unregisterListener(playbackEventListener);
        }
    }

    /**
     * Each add and remove pair from here on registers with, or unregisters from, the matching
     * composite, which does the broadcasting.
     */
    @Override
    public void addClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener) {
        closedCaptionsListener.registerListener(closedCaptionsEventListener);
    }

    @Override
    public void removeClosedCaptionsEventListener(final ClosedCaptionsEventListener listener) {
        closedCaptionsListener.unregisterListener(listener);
    }

    @Override
    public void addQoSEventListener(QoSEventListener qoSEventListener) {
        qosListener.registerListener(qoSEventListener);
    }

    @Override
    public void removeQoSEventListener(final QoSEventListener listener) {
        qosListener.unregisterListener(listener);
    }

    @Override
    public void addPlaybackPlayTimeChangedListener(
            PlaybackPlayTimeChangedListener playTimeChangedListener) {
        playTimeListener.registerListener(playTimeChangedListener);
    }

    @Override
    public void removePlaybackPlayTimeChangedListener(final PlaybackPlayTimeChangedListener listener) {
        playTimeListener.unregisterListener(listener);
    }

    @Override
    public void addPlaybackPerformanceListener(PlaybackPerformanceListener listener) {
        performanceListener.registerListener(listener);
    }

    @Override
    public void removePlaybackPerformanceListener(final PlaybackPerformanceListener listener) {
        performanceListener.unregisterListener(listener);
    }

    @Override
    public void addMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListener.addLanguageListener(listener);
    }

    @Override
    public void removeMultiAudioLanguageListener(MultiAudioLanguageListener listener) {
        multiAudioLanguageListener.removeLanguageListener(listener);
    }

    @Override
    public void addMultiAudioTrackListener(MultiAudioTrackListener trackListener) {
        multiAudioTrackListener.registerListener(trackListener);
    }

    @Override
    public void removeMultiAudioTrackListener(final MultiAudioTrackListener listener) {
        multiAudioTrackListener.unregisterListener(listener);
    }

    @Override
    public void addVideoTrackListener(VideoTrackListener videoTrackListener) {
        this.videoTrackListener.registerListener(videoTrackListener);
    }

    @Override
    public void removeVideoTrackListener(final VideoTrackListener listener) {
        videoTrackListener.unregisterListener(listener);
    }

    /**
     * Telemetry listeners attach to the broadcaster, which stays the same when
     * replaceTelemetryDecorator swaps decorators.
     */
    @Override
    public void addTelemetryListener(final TelemetryListener telemetryListener) {
        telemetryBroadcaster.addTelemetryListener(telemetryListener);
    }

    @Override
    public void removeTelemetryListener(final TelemetryListener telemetryListener) {
        telemetryBroadcaster.removeTelemetryListener(telemetryListener);
    }

    @Override
    public void addVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        videoApiTelemetryListener.registerListener(videoAPITelemetryListener);
    }

    @Override
    public void removeVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        videoApiTelemetryListener.unregisterListener(videoAPITelemetryListener);
    }

    @Override
    public void removeVideoFrameMetaDataListener(VideoFrameMetadataListener videoFrameMetadataListener) {
        this.videoFrameMetadataListener.unregisterListener(videoFrameMetadataListener);
    }

    @Override
    public void addVideoFrameMetaDataListener(VideoFrameMetadataListener videoFrameMetadataListener) {
        this.videoFrameMetadataListener.registerListener(videoFrameMetadataListener);
    }

    /**
     * Registers one object on twelve channels at once, and adds adCompleteEmitter as a playback
     * listener.
     */
    @Override
    public void addVDMSPlayerListener(VDMSPlayerListener playerListener) {
        addPlaybackEventListener(playerListener);
        addPlaybackEventListener(adCompleteEmitter);
        addQoSEventListener(playerListener);
        addPlaybackPlayTimeChangedListener(playerListener);
        addPlaybackPerformanceListener(playerListener);
        addClosedCaptionsEventListener(playerListener);
        addCueListener(playerListener);
        addMultiAudioLanguageListener(playerListener);
        addMultiAudioTrackListener(playerListener);
        addVideoTrackListener(playerListener);
        addTelemetryListener(playerListener);
        addVideoAPITelemetryListener(playerListener);
        addVideoFrameMetaDataListener(playerListener);
    }

    /**
     * Removes the listener from the same twelve channels; adCompleteEmitter stays registered.
     */
    @Override
    public void removeVDMSPlayerListener(VDMSPlayerListener playerListener) {
        removePlaybackEventListener(playerListener);
        removeQoSEventListener(playerListener);
        removePlaybackPlayTimeChangedListener(playerListener);
        removePlaybackPerformanceListener(playerListener);
        removeClosedCaptionsEventListener(playerListener);
        removeCueListener(playerListener);
        removeMultiAudioLanguageListener(playerListener);
        removeMultiAudioTrackListener(playerListener);
        removeVideoTrackListener(playerListener);
        removeTelemetryListener(playerListener);
        removeVideoAPITelemetryListener(playerListener);
        removeVideoFrameMetaDataListener(playerListener);
    }

    /**
     * Without a surface, the listener is called immediately with null. Otherwise the surface's
     * capture callback forwards the bitmap.
     */
    @Override
    public void getCurrentBitmap(final BitmapFetchTask.Listener listener, int drmSchemeUUIDIndex) {
        final PlaybackSurface playbackSurface = getPlaybackSurface();
        if (playbackSurface == null) {
            listener.onBitmapAvailable(null);
            return;
        }

        playbackSurface.captureCurrentBitmap(
                new PlaybackSurface.BitmapCapture() {
                    @Override
                    public void onBitmapCaptured(Bitmap bitmap) {
                        listener.onBitmapAvailable(bitmap);
                    }
                },
                drmSchemeUUIDIndex,
                false);
    }

    /**
     * Snapshot of ad break start times in ms across the periods of the current window, each
     * shifted by the summed durations of earlier periods. For example, a 60 s period with a group
     * at 10 s followed by a period with a group at 30 s gives 10000 and 90000. Returns null
     * without an engine, with an empty timeline or during an ad; non-playlist timelines give an
     * empty snapshot.
     */
    @Override
    public AdBreaksProvider getAdBreaks() {
        if (player == null) {
            return null;
        }

        Timeline timeline = player.getCurrentTimeline();

        if ((timeline.getWindowCount() == 0) || player.isPlayingAd()) {
            return null;
        }

        List<Integer> adBreakTimes = new ArrayList<>();
        List<Boolean> hasPlayed = new ArrayList<>();

        long previousPeriod = 0;
        if (timeline instanceof MediaItemPlaylistMediaSource.MediaPlaylistTimeline) {
            MediaItemPlaylistMediaSource.MediaPlaylistTimeline playlistTimeline = (MediaItemPlaylistMediaSource.MediaPlaylistTimeline) timeline;
            int index = player.getCurrentWindowIndex();
            for (Timeline.Period period : playlistTimeline.getWindowPeriods(index)) {
                for (int i = 0; i < period.getAdGroupCount(); i++) {
                    long adGroupTime = period.getAdGroupTimeUs(i) + previousPeriod;
                    // The int cast limits each time to 2147483647 ms, about 24.8 days.
                    adBreakTimes.add((int) TimeUnit.MICROSECONDS.toMillis(adGroupTime));
                    hasPlayed.add(period.hasPlayedAdGroup(i));
                }
                previousPeriod += period.durationUs;
            }
        }

        return new AdBreaksSnapshot(hasPlayed, adBreakTimes);
    }

    @Override
    public EngineState getEngineState() {
        return engineState;
    }

    @Override
    public VDMSPlayerStateSnapshot getPlayerState() {
        // Live playback, or a missing engine, saves position and duration as the unset sentinel,
        // so a restore goes to the window's default position instead of a fixed point.
        VDMSPlayerState.Builder stateBuilder = VDMSPlayerState
                .builder()
                .id(this.playerId)
                .paused(this.getEngineState().inPausedState())
                .position(this.isLive() || player == null ? -9223372036854775807L : player.getContentPosition())
                .duration(this.isLive() || player == null ? -9223372036854775807L : player.getContentDuration())
                .telemetryEventDecorator(this.telemetryDecorator)
                .windowIndex(this.player == null ? 0 : this.player.getCurrentWindowIndex());

        stateBuilder.mediaItems(getAllMediaItemsOrFallback());

        return new VDMSPlayerStateSnapshot(stateBuilder.build());
    }

    @Override
    public void restorePlayerState(VDMSPlayerStateSnapshot stateSnapshot) {
        restoreState(stateSnapshot.getVDMSPlayerState());
    }

    /**
     * Add a listener to be notified of cue point metadata encountered during playback.
     *
     * @param listener The listener that will be notified of new cue points.
     */
    @Override
    public void addCueListener(CueListener listener) {
        // The listener is registered with both the cue manager and the ID3 cue manager, so it
        // hears both kinds of cue.
        cueManager.registerListener(listener);
        id3CueManager.registerListener(listener);
    }

    /**
     * A new list on each call. It is empty when the source is absent or not a playlist source, and
     * has no fallback to the stored playlist.
     */
    @Override
    public List<MediaItem> getAllMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            mediaItems.addAll(((MediaItemPlaylistMediaSource) mMediaSource).getAllMediaItems());
        }
        return mediaItems;
    }

    /**
     * Remove listener that was previously added to receive cue point metadata from {@link #addCueListener(CueListener)}
     *
     * @param listener The listener that was previously added with {@link #addCueListener(CueListener)}
     */
    @Override
    public void removeCueListener(CueListener listener) {
        cueManager.unregisterListener(listener);
        id3CueManager.unregisterListener(listener);
    }

    /**
     * Detaches the old surface's listener and clears the engine's output first. It then binds the
     * new surface's first Surface, if any, and listens to its lifecycle. With no engine, the new
     * surface is stored but neither bound nor listened to.
     */
    @Override
    public void setPlaybackSurface(PlaybackSurface playbackSurface) {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.removeListener(mPlaybackSurfaceListener);

            if (player != null) {
                player.setVideoSurface(null);
            }
        }

        mPlaybackSurface = playbackSurface;
        if (mPlaybackSurface != null && player != null) {
            new StringBuilder().append("setting playbackSurface - ")
                    .append(mPlaybackSurface instanceof SurfaceViewPlaybackSurface ? "surfaceView" : "textureView");
            Surface[] surfaces = playbackSurface.getSurfaces();
            // Only the first Surface is handed to the engine; a null array clears the output.
            player.setVideoSurface(surfaces != null ? surfaces[0] : null);
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            //Set valid to false to initialize surface
            mPlaybackSurface.setIsValid(false);
        }
    }

    /**
     * Builds the engine with a renderers factory whose text renderer shifts each render position
     * by contentPeriodOffsetUs. The bandwidth meter comes from the superclass.
     */
    @Override
    protected VDMSExoPlayer createSimpleExoplayer(Context context, TrackSelector trackSelector, LoadControl loadControl, int cacheId) {
        VDMSDefaultRenderersFactory renderersFactory = new VDMSDefaultRenderersFactory(context, cacheId, mPlayerConfig) {
            @Override
            protected void buildTextRenderers(Context context, TextOutput output, Looper outputLooper, int extensionRendererMode, ArrayList<Renderer> out) {
                out.add(new TextRenderer(output, outputLooper) {
                    // Reporting ended at all times means the text renderer never holds back the
                    // engine's move to ENDED.
                    @Override
                    public boolean isEnded() {
                        return true;
                    }

                    @Override
                    public void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException {
                        // Text renderer provides captions relative to the start of the content we pass it as a parameter.
                        // To display captions correctly, we add the offset of the content's inside a period.
                        super.render(positionUs + contentPeriodOffsetUs, elapsedRealtimeUs);
                    }
                });
            }
        };
        // Prefers a bandwidthEstimator set on the superclass and falls back to bandwidthMeter.
        BandwidthMeter bandwidthEstimator = this.bandwidthEstimator != null ? this.bandwidthEstimator : bandwidthMeter;
        return new VDMSExoPlayer(context, renderersFactory, trackSelector, loadControl, bandwidthEstimator, Util.getCurrentOrMainLooper());
    }

    /**
     * On creation, hands the surfaces to the superclass, reports the surface size to playback
     * listeners, and logs a SurfaceChanged event that uses the display size as the container. On
     * destruction, clears the surface through blockingClearSurface.
     */
    @Override
    protected PlaybackSurface.Listener createSurfaceListener() {
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(Surface[] surfaces) {
                setSurfaces(surfaces);

                PlaybackSurface playbackSurface = getPlaybackSurface();
                int playbackSurfaceWidth = playbackSurface.getSurfaceWidth();
                int playbackSurfaceHeight = playbackSurface.getSurfaceHeight();

                DisplayMetrics displayMetrics = context2.getResources().getDisplayMetrics();
                int containerWidth = displayMetrics.widthPixels;
                int containerHeight = displayMetrics.heightPixels;

                // onPlayerSizeAvailable takes height before width.
                contentChangeDelegate.onPlayerSizeAvailable(playbackSurfaceHeight, playbackSurfaceWidth);

                View surfaceView = null;

                if (playbackSurface instanceof ViewPlaybackSurface) {
                    surfaceView = ((ViewPlaybackSurface) playbackSurface).getView();
                }

                logEvent(new SurfaceChangedEvent(
                        surfaceView,
                        containerWidth,
                        containerHeight,
                        playbackSurfaceWidth,
                        playbackSurfaceHeight));
            }

            @Override
            public void onSurfacesDestroyed(Surface[] surfaces) {
                blockingClearSurface();
            }
        };
    }

    /**
     * The attributes are stored only when an engine exists. They take effect at the next
     * setAudioLevel or setPlayWhenReady, which call updateAudioAttributes.
     */
    @Override
    public void setAudioAttributes(AudioAttrs attrs) {
        if (player == null) {
            return;
        }

        audioAttributes = attrs;
    }

    /**
     * The old volume is read first so listeners get the old and new levels with the current
     * position. Focus handling is re-evaluated because muting changes it.
     */
    @Override
    public void setAudioLevel(float level) {
        if (player == null) {
            return;
        }
        float previousAudioLevel = player.getVolume();
        player.setVolume(level);
        updateAudioAttributes();
        contentChangeDelegate.onAudioChanged(player.getCurrentPosition(), previousAudioLevel, level);
    }

    /**
     * Caps the video bitrate in the track selector and keeps the value for getMaxBitrateBps and
     * for bandwidth samples.
     */
    @Override
    public void setMaxBitrate(int maxBitrate) {
        this.maxBitrateBps = maxBitrate;
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters()
                .buildUpon()
                .setMaxVideoBitrate(maxBitrate)
                .build();
        trackSelector.setParameters(parameters);
    }

    /**
     * Sets the preferred audio language.
     *
     * @param preferredLanguage language code
     */
    @Override
    public void updatePreferredAudioLanguage(String preferredLanguage) {
        DefaultTrackSelector.Parameters parameters = trackSelector.getParameters().buildUpon()
                .setPreferredAudioLanguage(preferredLanguage)
                .build();

        trackSelector.setParameters(parameters);
    }

    /**
     * Connects the session to the engine only when an engine and a current item exist; otherwise
     * the call does nothing.
     */
    @Override
    public void connectToMediaSession(MediaSessionCompat mediaSessionCompat) {
        if (player == null) {
            return;
        }
        if (getCurrentMediaItem() != null) {
            MediaSessionConnectorWrapper mediaSessionConnector = new MediaSessionConnectorWrapper(getCurrentMediaItem(), mediaSessionCompat);
            mediaSessionConnector.setPlayer(player);
        }
    }

    /**
     * Selects the given track, or clears the override of its renderer when the track index is -1.
     */
    @Override
    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        if (mediaTrack == null || getTrackSelector() == null) {
            return;
        }

        int trackIndex = mediaTrack.getTrackIndex();
        int groupIndex = mediaTrack.getGroupIndex();
        int rendererIndex = mediaTrack.getRendererIndex();

        // Track groups are looked up for the track's renderer in the selector's current mapping,
        // so getCurrentMappedTrackInfo must not be null here.
        TrackGroupArray trackGroupArray = getTrackSelector()
                .getCurrentMappedTrackInfo()
                .getTrackGroups(rendererIndex);

        // -1 is the AUTO entry built in onTracksChanged. Clearing the override returns the choice
        // for that renderer to the selector.
        if (trackIndex == -1) {
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) getTrackSelector();
            trackSelector.setParameters(trackSelector.buildUponParameters().
                    clearSelectionOverride(rendererIndex, trackGroupArray));
        } else {
            DefaultTrackSelector.SelectionOverride override = new DefaultTrackSelector.
                    SelectionOverride(groupIndex, trackIndex);
            DefaultTrackSelector trackSelector = (DefaultTrackSelector) getTrackSelector();
            trackSelector.setParameters(trackSelector.buildUponParameters().
                    setSelectionOverride(rendererIndex, trackGroupArray, override));
        }
    }

    /**
     * Broadcast hub for playback events. onContentChanged forwards only when the item or break
     * reference changed, and re-enables text renderers that a parser error disabled.
     * notifyContentChanged forwards any non-null item without that check.
     */
    private class ContentChangeDelegate extends PlaybackEventListener.Base {
        private MediaItem currentItem = null;
        private BreakItem currentBreakItem = null;

        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            // only forward when the media item or the break item has changed
            if (mediaItem != null && (mediaItem != currentItem || breakItem != currentBreakItem)) {
                super.onContentChanged(contentType, mediaItem, breakItem);

                // re-enable renderers disabled for the previous content
                if (currentItem != null) {
                    setVideoRendererDisabled(false);
                }

                this.currentItem = mediaItem;
                this.currentBreakItem = breakItem;
            }
        }

        /**
         * Bypasses the change check and leaves currentItem untouched, so the next real change is
         * still compared with the last tracked content.
         */
        public void notifyContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            if (mediaItem != null) {
                super.onContentChanged(contentType, mediaItem, breakItem);
            }
        }
    }

    /**
     * Parallel lists: watchedFlags.get(i) belongs to adBreakTimes.get(i). hasWatchedAdBreak uses
     * the first matching time, so equal times share the first flag.
     */
    private static class AdBreaksSnapshot implements AdBreaksProvider {

        private final List<Boolean> watchedFlags;
        private final List<Integer> adBreakTimes;

        public AdBreaksSnapshot(List<Boolean> watchedFlags,
                                List<Integer> adBreakTimes) {
            this.watchedFlags = watchedFlags;
            this.adBreakTimes = adBreakTimes;
        }

        @Override
        public List<Integer> getAdBreaksTime() {
            return adBreakTimes;
        }

        @Override
        public boolean hasWatchedAdBreak(Integer adBreakTime) {
            return watchedFlags.get(
                    adBreakTimes.indexOf(adBreakTime));
        }
    }

    /**
     * After the superclass updates estimatedBitrate, reports the selected bitrate, the estimate,
     * the elapsed time and the cap to performance listeners.
     */
    @Override
    public void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate) {
        super.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);

        long bitrate = getCurrentIndicatedBitRateBps();
        performanceListener.onBitRateSample(bitrate, this.estimatedBitrate, elapsedMs, maxBitrateBps);
    }

    /**
     * Reads the previous video bitrate before the superclass updates videoFormat. It reports a
     * change only for a positive new bitrate that differs and comes with track selection data. For
     * example, 800000 to 1500000 reports (1500000, 800000), while a repeat of 1500000 reports
     * nothing.
     */
    @Override
    public void onDownstreamFormatChanged(int trackType,
                                          @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                                          MediaLoadData mediaLoadData) {
        int prevBitrate = videoFormat == null ? 0 : videoFormat.bitrate;
        super.onDownstreamFormatChanged(trackType, mediaPeriodId, mediaLoadData);
        int newBitrate = mediaLoadData.trackFormat.bitrate;
        if (newBitrate > 0 && mediaLoadData.trackSelectionData != null && newBitrate != prevBitrate) {
            performanceListener.onBitRateChanged(newBitrate, prevBitrate);
        }
    }

    /**
     * Called when a state change is detected, either between preparing and playing,
     * between playing and paused or between paused and playing
     *
     * @param playWhenReady
     * @param playbackState
     */
    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        super.onPlayerStateChanged(playWhenReady, playbackState);

        // Stored before the switch, so getPlayWhenReady already reflects this callback inside the
        // listeners called below.
        playWhenReady2 = playWhenReady;

        new StringBuilder().append("onPlayerStateChanged: playWhenReady: ").append(playWhenReady)
                .append(", playbackHasBegun=").append(playbackHasBegun)
                .append(", bufferedDuration=").append(getBufferedDurationMs())
                .append(", obitrate=").append(getCurrentObservedBitRateBps())
                .append(", playbackState: ").append(getStateName(playbackState))
                .append(", ").append(this);

        switch (playbackState) {
            // idle
            case 1: {
                contentChangeDelegate.onIdle();
                break;
            }
            // buffering
            case 2: {
                // Playback has started but the player has no data coming in
                if (playWhenReady && playbackHasBegun && !buffering) {
                    buffering = true;
                    qosListener.onBufferStart();
                }
                break;
            }
            // ready
            case 3: {
                // A rebuffer ends at the first READY after it started. Buffering before playback
                // began is initial loading and was never reported as a start.
                if (playbackHasBegun && buffering) {
                    buffering = false;
                    qosListener.onBufferComplete();
                }

                // A pending VOD seek completes here with the landed position, or 0 in the error
                // state. When paused, the method returns early and skips the preparation, item and
                // play/pause steps for this callback.
                if (seekPending) {
                    seekPending = false;
                    qosListener.onSeekComplete(engineState.inErrorState() ? 0 : player.getCurrentPosition());
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return;
                    }
                }

                // Runs only while prepared is true. After a live scrub clears prepared, the first
                // READY only completes preparation, and the seek completion comes with a later
                // READY.
                if (liveScrubbing && prepared) {
                    liveScrubbing = false;
                    qosListener.onSeekComplete(engineState.inErrorState() ? 0 : player.getCurrentPosition());
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return;
                    }
                }

                // First READY after a source was set or scrubbed: marks preparation done and
                // notifies once. When paused, it returns before playback can be marked as begun.
                if (!prepared) {
                    preparing = false;
                    prepared = true;
                    contentChangeDelegate.onPrepared();
                    if (!playWhenReady) {
                        lastPlaybackState = playbackState;
                        return;
                    }
                }

                // Keeps the last item and break in line with what played at this READY, for
                // onItemChanged to compare against.
                if (getCurrentMediaItem() != null)
                    lastMediaItem = getCurrentMediaItem();

                if (getCurrentBreakItem() != null)
                    lastBreakItem = getCurrentBreakItem();

                if (playWhenReady) {
                    // At the first READY while playing, a discontinuity with reason 0 is reported
                    // for the starting position before playback is marked as begun.
                    if (!playbackHasBegun) {
                        notifyDiscontinuity(0);
                        playbackHasBegun = true;
                        contentChangeDelegate.onPlaybackBegun();
                    }
                    contentChangeDelegate.onPlaying();
                } else if (playbackHasBegun) {
                    contentChangeDelegate.onPaused();
                }
                break;
            }
            // ended
            case 4: {
                // The engine can deliver ENDED more than once, for example when playWhenReady
                // changes while ended. Comparing with the previous state reports completion once
                // per entry.
                if (lastPlaybackState != playbackState) {
                    // make sure we report a 100% progression
                    playTimeListener.onPlayTimeChanged(getDurationMs(), getDurationMs());

                    contentChangeDelegate.onPlayComplete();
                    // Stops the ticks so no play-time updates follow completion.
                    mMediaClock.stop();
                }
                break;
            }
            default: {
                new StringBuilder().append("Unknown State: ").append(playbackState);
                break;
            }

        }
        lastPlaybackState = playbackState;
    }

    /**
     * Recovery gets the first chance. Only an unrecovered error becomes a player error in the
     * error state, which setState2 reports once.
     */
    @Override
    public void onPlayerError(ExoPlaybackException error) {
        if (!tryRecoverFromError(error)) {
            VDMSPlayerError playerError = createPlayerError(error);
            engineState.setState2(2, playerError);
        }
    }

    /**
     * Every load error, fatal or not, goes through the same recovery as engine errors. Then,
     * during an ad, the break item whose stream URL matches the failed URI is reported,
     * deactivated and pushed back into the playlist source through update.
     */
    @Override
    public void onLoadError(int sourceId, @Nullable MediaSource.MediaPeriodId mediaPeriodId,
                            LoadEventInfo loadEventInfo,
                            MediaLoadData mediaLoadData,
                            IOException error, boolean wasCanceled) {
        super.onLoadError(sourceId, mediaPeriodId, loadEventInfo, mediaLoadData, error,
                wasCanceled);

        // Wrapping the IOException as a source error lets tryRecoverFromError handle load errors
        // and engine errors alike.
        ExoPlaybackException exception = ExoPlaybackException.createForSource(error);
        boolean recovered = tryRecoverFromError(exception);

        if (recovered) {
            // Post-increment: the first three recoveries are silent, and the fourth and each later
            // one report an error carrying the failed URI.
            if (errorRetryCount++ >= 3)
                telemetryManager.onPlayerErrorEncountered(new VDMSPlayerError(2, "1", loadEventInfo.uri.toString()));
        }

        MediaItem mediaItem = getCurrentMediaItem();
        // Without an item, breaks or a URI there is nothing to match against.
        if (mediaItem == null || mediaItem.getBreaks() == null || loadEventInfo == null || loadEventInfo.uri == null) {
            return;
        }

        for (Break mediaBreak : (List<Break>) mediaItem.getBreaks()) {
            List<BreakItem> breakItems = mediaBreak.getBreakItems();
            for (BreakItem breakItem : breakItems) {
                // Matching is an exact string comparison between the failed URI and the item's
                // streaming URL.
                if (breakItem.hasValidSource() && TextUtils.equals(loadEventInfo.uri.toString(), breakItem.getSource().getStreamingUrl())) {
                    // Deactivated items are skipped, so each failing ad is reported and
                    // deactivated once.
                    if (isPlayingAd() && !breakItem.isDeactivated()) {
                        telemetryManager.onPlayerErrorEncountered(new VDMSPlayerError(2, "1", loadEventInfo.uri.toString()));
                        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                            breakItem.deactivate();
                            ((MediaItemPlaylistMediaSource) mMediaSource).update(mediaItem);
                        }
                    }
                }
            }
        }
    }

    /**
     * preparing follows isLoading, so it also turns true during loads after preparation;
     * onPreparing is sent only before the first READY.
     */
    @Override
    public void onLoadingChanged(boolean isLoading) {
        super.onLoadingChanged(isLoading);

        preparing = isLoading;
        if (isLoading && !prepared) {
            contentChangeDelegate.onPreparing();
        }
    }

    /**
     * Refreshes the index, ad flag and caption offset for the new position, clears the shown
     * captions, pushes the new play time, and then reports content and item changes. Skipped
     * without an engine or a manifest.
     */
    @Override
    public void onPositionDiscontinuity(int reason) {
        super.onPositionDiscontinuity(reason);

        if (player == null || player.getCurrentManifest() == null) {
            return;
        }

        currentMediaItemIndex = player.getCurrentWindowIndex();
        playingAd = player.isPlayingAd();
        contentPeriodOffsetUs = isLive() ? 0 : getPlaybackOffsetUs();
        MediaItem mediaItem = getCurrentItemFromTimeline();

        // An empty cue list removes captions from the old position before content at the new
        // position is reported.
        closedCaptionsListener.onCaptions(Collections.emptyList());
        playTimeListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());

        contentChangeDelegate.onContentChanged(getCurrentContentType(), mediaItem, getCurrentBreakItem());
        // true marks a start logged from here as continuous in the VideoStarted event.
        onItemChanged(mediaItem, true);

        notifyDiscontinuity(reason);
    }

    /**
     * Reports like a discontinuity, but does not clear captions or change currentMediaItemIndex,
     * and a start logged from here is labelled skip. player is dereferenced without a check.
     */
    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        playingAd = player.isPlayingAd();
        performanceListener.onTimelineChanged(timeline, manifest);
        playTimeListener.onPlayTimeChanged(getCurrentPositionMs(), getDurationMs());
        contentChangeDelegate.onContentChanged(getCurrentContentType(), getCurrentItemFromTimeline(), getCurrentBreakItem());
        onItemChanged(getCurrentMediaItem(), false);

        // The offset is recomputed after the listeners ran, so they saw the previous offset.
        contentPeriodOffsetUs = isLive() ? 0 : getPlaybackOffsetUs();
    }

    /**
     * Marks the content as protected and re-sends the content event. onContentChanged forwards it
     * only if the item or break changed since the last one.
     */
    @Override
    public void onDrmKeysLoaded() {
        if (player == null) {
            super.onDrmKeysLoaded();
            return;
        }

        isContentProtected = true;
        int contentType = getCurrentContentType();
        contentChangeDelegate.onContentChanged(contentType, getCurrentItemFromTimeline(), getCurrentBreakItem());
        super.onDrmKeysLoaded();
    }

    /**
     * Forces a content event through notifyContentChanged even for unchanged content, and then
     * reports the first frame.
     */
    @Override
    public void onRenderedFirstFrame() {
        super.onRenderedFirstFrame();

        if (contentChangeDelegate != null) {
            contentChangeDelegate.notifyContentChanged(getCurrentContentType(), getCurrentItemFromTimeline(), getCurrentBreakItem());
            contentChangeDelegate.onRenderedFirstFrame();
        }
    }

    @Override
    public void onPlaybackParametersChanged(com.google.android.exoplayer2.PlaybackParameters playbackParameters) {
        super.onPlaybackParametersChanged(playbackParameters);

        if (player == null) {
            return;
        }

        // Only the speed is carried into this package's PlaybackParameters.
        contentChangeDelegate.onPlaybackParametersChanged(new PlaybackParameters(playbackParameters.speed));
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        super.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        // Listeners receive height before width, as with onPlayerSizeAvailable.
        contentChangeDelegate.onSizeAvailable(height, width);
    }

    /**
     * Pauses the playback of the current media.
     */
    @SuppressWarnings("WeakerAccess")
    @Override
    public void pause() {
        new StringBuilder().append("pause ").append(this);

        if (player == null) {
            return;
        }

        player.setPlayWhenReady(false);
        // The live stop timer is armed on every pause. StopOnLivePauseRunnable checks for live,
        // unended content only when it fires, and play removes it.
        mainHandler.postDelayed(stopOnPauseRunnable, mPlayerConfig.getLiveVideoPauseTimeout());
        mMediaClock.stop();
    }

    /**
     * Restores a source lost to idle or error and prepares an idle engine, then starts playback
     * and the media clock and cancels the live stop timer. If that timer already stopped a live
     * stream, listeners get a recovery error with code 3 and the flag is cleared.
     */
    @Override
    public void play() {
        restoreSourceIfNeeded();
        prepareIfIdle();

        new StringBuilder().append("play ").append(this);
        setPlayWhenReady(true);
        contentChangeDelegate.onPlayRequest();
        mMediaClock.start(getPlaybackClockTickIntervalMs());
        mainHandler.removeCallbacks(stopOnPauseRunnable);
        if (stopOnPauseRunnable.isStopPending()) {
            stopOnPauseRunnable.setStopPending(false);
            contentChangeDelegate.onPlayerErrorEncountered(new VDMSPlayerError(2,
                    "3", "Recovering from long pause on live"));
        }
        // A last step for an engine still idle after the steps above. With no stored playlist, it
        // only resets the index to -1.
        if (player != null && player.getPlaybackState() == 1) {
            setSource(mediaItems);
        }
    }

    /**
     * Lets the surface handle view detachment through reuseOnDetach; with no surface it does
     * nothing.
     */
    @Override
    public void prepareForViewDetach() {
        final PlaybackSurface playbackSurface = getPlaybackSurface();
        if (playbackSurface != null) {
            playbackSurface.reuseOnDetach();
        }
    }

    /**
     * Links the clocks, hands the current source to the engine with position and state reset, and
     * then passes the window and position to the superclass. Does nothing without an engine.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    public void prepareToPlay(int windowIndex, long playbackPositionMs) {
        new StringBuilder().append("prepareToPlay: ").append(windowIndex).append(" pos: ").append(playbackPositionMs);
        if (player == null) {
            return;
        }

        setupPlaybackClock();

        player.prepare(mMediaSource, true, true);
        super.prepareToPlay(windowIndex, playbackPositionMs);
    }

    /**
     * Position and duration are read before the superclass releases the engine, because they feed
     * the play-incomplete check of the released state. PlayerReleased is emitted before the
     * decorator and broadcaster are cleared, so it still reaches telemetry listeners.
     */
    @Override
    public void release() {
        new StringBuilder().append("releasing ").append(this);

        long position = 0;
        long duration = 0;

        if (player != null) {
            // Removing this text output first means no cues arrive during or after release.
            player.removeTextOutput(this);
            position = player.getCurrentPosition();
            duration = player.getDuration();
        }

        super.releasePlayer();

        engineState.setState2(3, new Pair<>(position, duration));
        pingManager.clear();
        syncManager.clear();

        telemetryDecorator.onEvent(new PlayerReleasedEvent(SystemClock.elapsedRealtime()));

        contentChangeDelegate.destroy();
        playTimeListener.destroy();
        closedCaptionsListener.destroy();
        qosListener.destroy();
        multiAudioTrackListener.destroy();
        multiAudioLanguageListener.release();
        videoTrackListener.destroy();
        videoApiTelemetryListener.destroy();
        videoFrameMetadataListener.destroy();
        cueManager.destroy();
        id3CueManager.destroy();

        if (mMediaClock != null) {
            mMediaClock.removeClockEventListener(mPlaybackClock);
            mMediaClock.stop();
        }
        telemetryDecorator.clear();
        telemetryBroadcaster.destroy();
        mainHandler.removeCallbacks(stopOnPauseRunnable);
        listenerMap.clear();
    }

    /**
     * Takes one of two paths. Live or dynamic content whose item allows user live seeking is
     * re-requested with its URL's ts parameter set to the target in seconds, replacing the current
     * child source. Other content seeks the engine directly and marks a seek pending for the next
     * READY. The media clock is started on every seek, including from pause.
     */
    @Override
    public void seek(long positionInMillis) {
        new StringBuilder().append("seek to ").append(positionInMillis);

        if (player == null) {
            return;
        }

        if (mMediaClock != null) {
            mMediaClock.start(getPlaybackClockTickIntervalMs());
        }

        if ((isLive() || player.isCurrentWindowDynamic()) && getCurrentMediaItem() != null
                && getCurrentMediaItem().getSource() != null
                && !TextUtils.isEmpty(getCurrentMediaItem().getSource().getStreamingUrl())
                && getCurrentMediaItem().isLiveScrubbingAllowed()
                && MediaItemInteractionUtil.isUserLiveSeek(getCurrentMediaItem())) {

            // Live scrubbing runs only from READY; in any other state the seek is dropped.
            if (player.getPlaybackState() != 3) {
                return;
            }

            if (isLive() || player.isCurrentWindowDynamic()) {
                liveScrubbing = true;
            }
            new StringBuilder().append("live scrubbing ").append(positionInMillis / 1000);

            MediaItem mediaItem = getCurrentMediaItem();
            Source source = mediaItem.getSource();
            Uri uri = Uri.parse(source.getStreamingUrl());
            // For example, a target of 95500 ms gives ts=95. An existing ts is replaced in place;
            // otherwise ts is appended.
            Uri nextUri = TextUtils.isEmpty(uri.getQueryParameter("ts")) ?
                    uri.buildUpon().appendQueryParameter("ts", Long.toString(positionInMillis / 1000)).build() :
                    replaceQueryParameter(uri, "ts", Long.toString(positionInMillis / 1000));
            // The item itself gets the new URL, so later snapshots and retries that read this item
            // use the scrubbed URL.
            mediaItem.setSource(source.updateSourceUrl(nextUri.toString()));

            List<MediaItem> mediaItems = new ArrayList<>();
            mediaItems.add(mediaItem);

            if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
                MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
                // Clearing prepared makes the next READY run the preparation branch again; see the
                // liveScrubbing check in onPlayerStateChanged.
                prepared = false;
                playlistMediaSource.updateCurrentlyPlayingMediaSourceWithMediaItem(mediaItem);
            }
        } else {
            // Keep track of playback position before seeking
            new StringBuilder().append("vod scrubbing ").append(positionInMillis);
            long startSeekMs = player.getCurrentPosition();
            player.seekTo(positionInMillis);
            seekPending = true;
            // A seek to 0 from ENDED reports no seek start, though seekPending is still set.
            if (!(player.getPlaybackState() == 4 && positionInMillis == 0)) {
                qosListener.onSeekStart(startSeekMs, positionInMillis);
            }
        }
    }

    /**
     * Updates the config for managing timings and behaviour of player events
     */
    @Override
    public void setPlayerConfig(PlayerConfig config) {
        // Null or equal configs are ignored. A new config goes to mPlayerConfig and to the
        // playback clock.
        if (config == null || config.equals(mPlayerConfig)) {
            return;
        }

        mPlayerConfig = config;
        if (mPlaybackClock != null) {
            mPlaybackClock.updatePlayerConfig(mPlayerConfig);
        }
    }

    /**
     * Maps an engine error to type 2 with a code: 1 for source errors, 4 for decoder
     * initialization failures and 2 otherwise. An empty message becomes unknown exception. Source,
     * renderer and unexpected causes go to the crash manager when reporting is on.
     */
    private VDMSPlayerError createPlayerError(ExoPlaybackException error) {
        int errorType = 2;
        String errorMessage = error.getMessage();
        boolean requireSecureDecoder = false;
        String errorCode = "2";
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE:
                Exception sourceException = error.getSourceException();
                String sourceMessage;
                if (sourceException instanceof YOkHttpDataSource.InvalidResponseCodeWithBodyException) {
                    YOkHttpDataSource.InvalidResponseCodeWithBodyException httpException = (YOkHttpDataSource.InvalidResponseCodeWithBodyException) sourceException;
                    sourceMessage = "DataSource IO Error, response code: " + httpException.responseCode + ", message: "
                            + httpException.responseBody + ", uri: " + httpException.dataSpec.uri;
                } else {
                    // Non-HTTP source errors keep their own message. A null cause gives empty
                    // text, leaving only the Source Exception prefix.
                    sourceMessage = sourceException != null ? sourceException.getMessage() : "";
                }
                errorMessage = "Source Exception: " + sourceMessage;
                if (isCrashReportingEnabled()) {
                    YCrashManager.logHandledException(error.getSourceException());
                }
                errorCode = "1";
                break;
            case ExoPlaybackException.TYPE_RENDERER:
                Exception rendererException = error.getRendererException();
                if (rendererException instanceof MediaCodecRenderer.DecoderInitializationException) {
                    MediaCodecRenderer.DecoderInitializationException decoderInitializationException = (MediaCodecRenderer.DecoderInitializationException) rendererException;
                    requireSecureDecoder = decoderInitializationException.secureDecoderRequired;
                    // With no codec info, no decoder was found, and the checks run in order:
                    // failed query, missing secure decoder, missing decoder. With codec info, the
                    // named decoder failed to start.
                    if (decoderInitializationException.codecInfo == null) {
                        if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                            errorMessage = "Renderer Exception: Unable to query device decoders";
                        } else if (decoderInitializationException.secureDecoderRequired) {
                            errorMessage = String.format("Renderer Exception: This device does not provide a secure decoder for %s", decoderInitializationException.mimeType);
                        } else {
                            errorMessage = String.format("Renderer Exception: This device does not provide a decoder for %s", decoderInitializationException.mimeType);
                        }
                    } else {
                        errorMessage = String.format("Renderer Exception: Unable to instantiate decoder %s", decoderInitializationException.codecInfo.name);
                    }
                    errorCode = "4";
                }
                if (isCrashReportingEnabled()) {
                    YCrashManager.logHandledException(error.getRendererException());
                }
                break;
            case ExoPlaybackException.TYPE_UNEXPECTED:
                errorMessage = "Unexpected Exception: " + error.getUnexpectedException().getMessage();
                if (isCrashReportingEnabled()) {
                    YCrashManager.logHandledException(error.getUnexpectedException());
                }
                break;
            default:
                // message from the exception is kept
        }

        errorMessage = TextUtils.isEmpty(errorMessage) ? "unknown exception" : errorMessage;
        return new VDMSPlayerError(errorType, errorCode, errorMessage, requireSecureDecoder);
    }

    /**
     * Both skip methods delegate only for a playlist source and otherwise ignore the call.
     */
    @Override
    public void skipNextVideo(long nextVideoStartTimeInMs) {
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
            playlistMediaSource.skipToNextVideo(nextVideoStartTimeInMs);
        }
    }

    @Override
    public void skipPreviousVideo(long previousVideoStartTimeInMs) {
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
            playlistMediaSource.skipToPreviousVideo(previousVideoStartTimeInMs);
        }
    }

    /**
     * Runs on the main handler after a pause. If the content is still live and not ended, it stops
     * the engine and drops the source, leaving stopPending set for play to report; otherwise it
     * clears the flag.
     */
    private class StopOnLivePauseRunnable implements Runnable {

        private boolean stopPending;

        @Override
        public void run() {
            stopPending = false;
            if (player != null && player.getPlaybackState() != 4 && isLive()) {
                stopPending = true;
                player.stop();
                // With the source dropped, restoreSourceIfNeeded rebuilds it from the stored
                // playlist on the next play.
                mMediaSource = null;
            }
        }

        public boolean isStopPending() {
            return stopPending;
        }

        public void setStopPending(boolean stopPending) {
            this.stopPending = stopPending;
        }
    }

    /**
     * Returns the 1-based position of the current ad in its group, so the first ad gives 1.
     * Outside an ad the engine reports -1, which gives 0; no engine gives -1.
     */
    @Override
    public int getAdGroupIndex() {
        return player != null ? player.getCurrentAdIndexInAdGroup() + 1 : -1;
    }

    /**
     * Package-level access to the stored, unmodifiable playlist, which may be null.
     */
    List<MediaItem> getPlaylist() {
        return mediaItems;
    }

    /**
     * Acts only during an ad in a playlist source, and passes the window-wide ad group from
     * getAdGroupOffset.
     */
    @Override
    public void skipAd() {
        if (player != null && player.isPlayingAd() && mMediaSource instanceof MediaItemPlaylistMediaSource) {
            MediaItemPlaylistMediaSource playlistMediaSource = (MediaItemPlaylistMediaSource) mMediaSource;
            playlistMediaSource.skipAd(player.getCurrentWindowIndex(), getAdGroupOffset());
        }
    }

    /**
     * Both general clear methods log a ClearVideoSurface event; the holder, view and texture
     * variants do not.
     */
    @Override
    public void clearVideoSurface() {
        if (player != null) {
            player.clearVideoSurface();
            logEvent(new ClearVideoSurfaceEvent());
        }
    }

    @Override
    public void clearVideoSurface(Surface surface) {
        if (player != null) {
            player.clearVideoSurface(surface);
            logEvent(new ClearVideoSurfaceEvent());
        }
    }

    @Override
    public void clearVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.clearVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void clearVideoSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            player.clearVideoSurfaceView(surfaceView);
        }
    }

    @Override
    public void clearVideoTextureView(TextureView textureView) {
        if (player != null) {
            player.clearVideoTextureView(textureView);
        }
    }

    /**
     * These setters pass straight to the engine and are ignored without one. They do not update
     * mPlaybackSurface or its listener.
     */
    @Override
    public void setVideoSurface(Surface surface) {
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    @Override
    public void setVideoSurfaceHolder(SurfaceHolder surfaceHolder) {
        if (player != null) {
            player.setVideoSurfaceHolder(surfaceHolder);
        }
    }

    @Override
    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (player != null) {
            player.setVideoSurfaceView(surfaceView);
        }
    }

    @Override
    public void setVideoTextureView(TextureView textureView) {
        if (player != null) {
            player.setVideoTextureView(textureView);
        }
    }

    @Override
    public void setPlaybackParameter(PlaybackParameters PlaybackParameter) {
        if (player != null) {
            // Only the speed is carried over, so the engine uses its default pitch.
            player.setPlaybackParameters(new com.google.android.exoplayer2.PlaybackParameters(PlaybackParameter.getPlaybackSpeed()));
        }
    }

    /**
     * Audio focus is re-evaluated after each change. getPlayWhenReady follows only when the engine
     * calls onPlayerStateChanged.
     */
    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (player != null) {
            new StringBuilder().append("setPlayWhenReady set to:").append(playWhenReady)
                    .append(", ").append(this);
            player.setPlayWhenReady(playWhenReady);
            updateAudioAttributes();
        } else {
            new StringBuilder().append("!!!!!setPlayWhenReady skipped-player == null!, parm playWhenReady:")
                    .append(playWhenReady)
                    .append(", ").append(this);
        }
    }

    /**
     * Stops the engine and sets the internal state back to -1, so a later setState2 to any state
     * notifies again. Also cancels the live stop timer and stops the media clock. The source is
     * kept, so play can prepare it again through prepareIfIdle.
     */
    @Override
    public void stop() {
        if (player == null) return;

        player.stop();
        engineState.setState2(-1, null);
        mainHandler.removeCallbacks(stopOnPauseRunnable);
        if (mMediaClock != null) {
            mMediaClock.stop();
        }
    }

    /**
     * A null item is ignored and the current playlist stays; any other item becomes a one-item
     * playlist.
     */
    @Override
    public void setSource(MediaItem mediaItem) {
        if (mediaItem == null) {
            return;
        }
        setSource(Arrays.asList(mediaItem));
    }

    /**
     * Stores an unmodifiable copy first. The existing playlist source may then absorb the new
     * list; when it declines, or an error is recorded, playback is reset and a new source is
     * built. A null or empty list, or a missing engine, only sets the index to -1, and a null list
     * also clears the stored playlist.
     */
    @Override
    public void setSource(List<MediaItem> newMediaItems) {
        mediaItems = newMediaItems == null ? null : Collections.unmodifiableList(new ArrayList<>(newMediaItems));

        if (newMediaItems == null || newMediaItems.isEmpty() || player == null) {
            currentMediaItemIndex = -1;
            return;
        }

        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            // An accepted update keeps the engine running without a reset and leaves
            // currentMediaItemIndex unchanged.
            if (((MediaItemPlaylistMediaSource) mMediaSource).updatePlaylist(newMediaItems) && !engineState.inErrorState()) {
                return;
            }
        }

        resetPlaybackState();

        MediaItemPlaylistMediaSource newMediaSource = new MediaItemPlaylistMediaSource(
                createMediaSourceProvider(), videoApiTelemetryListener, this, contentChangeDelegate, liveInStreamBreakManager,
                player, videoAdsTelemetry);
        this.mMediaSource = newMediaSource;

        try {
            for (MediaItem addedMediaItem : newMediaItems) {
                new StringBuilder().append("MediaItem added to playlistMediaSource with MediaItemRef : ").append(addedMediaItem);
                newMediaSource.addMediaItem(addedMediaItem);
            }
            if (mPlaybackSurface != null) {
                // a new source is set while the surface already exists
                mPlaybackSurface.setIsValid(false);
            }
            // Protection is learned again from onDrmKeysLoaded for the new content.
            isContentProtected = false;
            engineState.setState2(1, null);

        } catch (IllegalStateException exception) {
            engineState.setState2(2, new VDMSPlayerError(1, "1", "failed setSource"));
        }

        currentMediaItemIndex = 0;
    }

    /**
     * Appends to both the playlist source and the stored copy, so the two stay in step. With any
     * other source type, nothing is added.
     */
    @Override
    public void addMediaSources(@NonNull List<MediaItem> mediaSources) {
        if (mediaSources == null) {
            return;
        }
        if (mMediaSource instanceof MediaItemPlaylistMediaSource) {
            ((MediaItemPlaylistMediaSource) mMediaSource).addMediaSources(mediaSources);

            ArrayList combinedMediaSources = mediaItems == null ? new ArrayList() : new ArrayList(mediaItems);
            combinedMediaSources.addAll(mediaSources);
            mediaItems = Collections.unmodifiableList(combinedMediaSources);
        } else {
            new StringBuilder().append("cannot appendMediaItem '").append(mediaSources)
                    .append("' as mMediaSource is not a MediaItemPlaylistMediaSource");
        }
    }

    public LiveInStreamBreakManager getLiveInStreamBreakManager() {
        return liveInStreamBreakManager;
    }

    @Override
    public void onNetworkRequestCompleted(Uri uri, long duration, long size) {
        if (qosListener != null) {
            // Forwards the URI, duration and size of each finished network request to QoS
            // listeners.
            qosListener.onNetworkRequestCompleted(uri, duration, size);
        }
    }

    @Override
    public void onDroppedFrames(int count, long elapsedMs) {
        super.onDroppedFrames(count, elapsedMs);
        droppedFrameCount += count;
    }

    @Override
    public void logEvent(TelemetryEvent event) {
        // Every telemetry event goes through the current TelemetryManager, which
        // replaceTelemetryDecorator replaces.
        telemetryManager.updateAndForwardToAnalytics(event);
    }

    @Override
    public void onLightrayEnabled(boolean isLightrayEnabled) {
        super.onLightrayEnabled(isLightrayEnabled);
        if (contentChangeDelegate != null) {
            contentChangeDelegate.onLightRayEnabled(isLightrayEnabled);
        }
    }

    @Override
    public void onLightrayError(String error) {
        super.onLightrayError(error);
        if (contentChangeDelegate != null) {
            contentChangeDelegate.onLightRayError(error);
        }
    }

    public void setIsOmEnabledProvider(IsOMEnabledProvider isOMEnabledProvider) {
        omEnabledProvider = isOMEnabledProvider;
    }

    /**
     * Forwards caption cues to the closed captions listeners.
     */
    @Override
    public void onCues(List<Cue> list) {
        // Any non-null list, even an empty one, marks captions as available. Only a non-empty list
        // is forwarded as captions; onPositionDiscontinuity clears captions by calling onCaptions
        // directly.
        if (list != null) {
            closedCaptionsListener.onClosedCaptionsAvailable(true);
            if (!list.isEmpty() && closedCaptionsListener != null)
                closedCaptionsListener.onCaptions(list);
        }
    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics abrAnalytics) {
        super.onSelectedTrackUpdated(abrAnalytics);

        if (performanceListener != null)
            performanceListener.onSelectedTrackUpdated(abrAnalytics);
    }

    @Override
    public void onVideoFrameAboutToBeRendered(long presentationTimeUs, long releaseTimeNs, Format format) {
        super.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
        if (videoFrameMetadataListener != null) {
            videoFrameMetadataListener.onVideoFrameAboutToBeRendered(presentationTimeUs, releaseTimeNs, format);
        }
    }

    @Override
    public void onRenderedFrame() {
        // Each rendered frame becomes an onFrame event, with no superclass call.
        if (contentChangeDelegate != null) {
            contentChangeDelegate.onFrame();
        }
    }

    /**
     * Walks every renderer, group and track of the current mapping and skips tracks without a
     * sample MIME type. Tracks are sorted by MIME substring into audio, caption and video lists.
     * Each MediaTrack keeps its renderer, group and track indices so updateWithMediaTrack can
     * select it later.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        super.onTracksChanged(trackGroups, trackSelections);
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = getTrackSelector().getCurrentMappedTrackInfo();
        if (mappedTrackInfo == null) {
            return;
        }

        List<MediaTrack> newAudioTracks = new ArrayList<>();
        List<MediaTrack> newCaptionTracks = new ArrayList<>();
        Map<Integer, List<MediaTrack>> groupedVideoTracks = new HashMap<>();

        // Going through available renderers
        for (int rendererIndex = 0; rendererIndex < mappedTrackInfo.getRendererCount(); ++rendererIndex) {
            TrackGroupArray trackGroups2 = mappedTrackInfo.getTrackGroups(rendererIndex);
            TrackSelection trackSelection = trackSelections.get(rendererIndex);

            // Going through track groups
            for (int groupIndex = 0; groupIndex < trackGroups2.length; ++groupIndex) {
                TrackGroup trackGroup = trackGroups2.get(groupIndex);
                // Going through tracks in group
                for (int trackIndex = 0; trackIndex < trackGroup.length; ++trackIndex) {
                    // Simple audio/video track description
                    if (trackGroup.getFormat(trackIndex) == null || trackGroup.getFormat(trackIndex).sampleMimeType == null) {
                        continue;
                    }
                    String mimeType = trackGroup.getFormat(trackIndex).sampleMimeType;
                    Format format = trackGroup.getFormat(trackIndex);
                    // A track counts as selected when the renderer's current selection uses this
                    // exact group object and includes the track index.
                    boolean selected = trackSelection != null && trackSelection.getTrackGroup() == trackGroup
                            && trackSelection.indexOf(trackIndex) != -1;

                    MediaTrack mediaTrack = new MediaTrack(trackIndex, groupIndex, rendererIndex, format.id, format.language,
                            format.bitrate, format.width, format.height, selected);

                    // The checks run in order, so the first matching word decides. For example,
                    // text/vtt and application/cea-608 both land in the caption list.
                    if (mimeType.contains("audio")) {
                        newAudioTracks.add(mediaTrack);
                    } else if (mimeType.contains("text")
                            || mimeType.contains("vtt")
                            || mimeType.contains("cea-608")) {
                        // A track whose id equals 1/8219 is left out of the caption list.
                        if (!"1/8219".equals(mediaTrack.getid()))
                            newCaptionTracks.add(mediaTrack);
                    } else if (mimeType.contains("video")) {
                        // Video tracks are grouped by group index. A group with more than one
                        // track gets a leading AUTO entry with track index -1 and no bitrate or
                        // size, marked selected when the first listed track is.
                        if (!groupedVideoTracks.containsKey(mediaTrack.getGroupIndex())) {
                            List<MediaTrack> list = new ArrayList<>();
                            groupedVideoTracks.put(mediaTrack.getGroupIndex(), list);
                            if (trackGroup.length > 1) {
                                list.add(
                                        new MediaTrack(-1,
                                                mediaTrack.getGroupIndex(),
                                                mediaTrack.getRendererIndex(),
                                                "AUTO",
                                                null,
                                                -1 /* bitrate */,
                                                -1 /* width */,
                                                -1 /* height */,
                                                mediaTrack.isSelected()));
                            }
                        }
                        groupedVideoTracks.get(mediaTrack.getGroupIndex()).add(mediaTrack);

                    }

                }
            }
        }

        // Audio tracks callback
        if (!newAudioTracks.isEmpty()
                && multiAudioTrackListener != null) {
            // audioTracks is replaced only when the scan found audio, so a mapping without audio
            // keeps the previous list.
            audioTracks = newAudioTracks;
            multiAudioTrackListener.onMultiAudioTrackAvailable();
        }

        // CC tracks callback
        if (!newCaptionTracks.isEmpty() && hasVideoRendererEnabled()) {
            setClosedCaptionsFlag(true);
            closedCaptionsListener.onClosedCaptionsAvailable(true);
            closedCaptionsListener.onCaptionTracksDetection(newCaptionTracks);
        } else {
            setClosedCaptionsFlag(false);
            closedCaptionsListener.onClosedCaptionsAvailable(false);
        }

        // Video tracks callback
        videoTrackListener.onGroupVideoTracksFound(groupedVideoTracks);
    }
}
