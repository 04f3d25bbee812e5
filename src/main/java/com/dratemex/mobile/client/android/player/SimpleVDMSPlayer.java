/*
 * Wraps one ExoPlayer-based player with its bandwidth meter, load control, Widevine DRM session
 * manager, track selector and video surfaces, all built in the constructor from PlayerConfig plus
 * per-instance override flags. The constructor builds these in dependency order and ends with
 * initPlayer, which creates the selector and player and registers a SafeExoPlayerListenerAdapter
 * wrapping this object. The overridden callbacks store playback state in fields that the getters
 * return. Surfaces arrive through setSurfaces or the PlaybackSurface listener and are pushed to
 * the player whenever one exists. releasePlayer undoes the setup, and a SwitchTimer re-runs track
 * selection on a fixed interval while SwitchManager selections are active.
 */
package com.dratemex.mobile.client.android.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Surface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.VisibleForTesting;

import com.dratemex.android.exoplayer2.abr.AbrAnalytics;
import com.dratemex.android.exoplayer2.abr.AbstractTimer;
import com.dratemex.android.exoplayer2.abr.BandwidthEstimator;
import com.dratemex.android.exoplayer2.abr.BufferMonitor;
import com.dratemex.android.exoplayer2.abr.SwitchManager;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.player.extensions.CustomAbrTrackSelector;
import com.dratemex.mobile.client.android.player.extensions.DataSourceFactoryProvider;
import com.dratemex.mobile.client.android.player.extensions.LazyDefaultDrmSessionManager;
import com.dratemex.mobile.client.android.player.extensions.VDMSDefaultRenderersFactory;
import com.dratemex.mobile.client.android.player.extensions.VDMSExoPlayer;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.LoadControl;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.chunk.MediaChunkIterator;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.yahoo.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.yahoo.android.exoplayer2.upstream.YOkHttpDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.yahoo.mobile.client.android.lightraysdk.LightrayParams;
import com.yahoo.mobile.client.android.lightraysdk.LightraySdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import okhttp3.OkHttpClient;

/**
 * The instance is passed as a listener argument to SwitchManager.Factory, BandwidthEstimator and
 * DataSourceFactoryProvider, and is wrapped by the player's listener adapter; its overrides below
 * only record values into fields.
 */
public class SimpleVDMSPlayer extends ExoplayerListenerAdapter {
    public static final String EXT_DASH = "mpd";
    public static final String EXT_HLS = "m3u8";
    public static final String VIDEO = "video";
    public static final String AUDIO = "audio";
    public static final String TEXT = "text";
    public static final String VTT = "vtt";
    public static final String CAE608 = "cea-608";

    /**
     * Static, so the user agent is computed once and then shared by every instance.
     */
    private static String userAgent;
    private boolean playWhenReady = false;
    private boolean lightrayEnabled = false;
    protected boolean renderedFirstFrame;
    private boolean useCustomLoadControl;
    private boolean useBandwidthEstimator;
    private boolean useCustomAbr;

    private String lightrayError = null;
    private String drmLicenseUrl;
    /**
     * Holds the last bitrateEstimate from onBandwidthSample; 0 until the first sample.
     */
    protected long estimatedBitrate;

    protected Format videoFormat;
    protected MediaSource mMediaSource;
    protected DefaultTrackSelector trackSelector;
    protected DrmSessionManager drmSessionManager;
    protected DefaultBandwidthMeter bandwidthMeter;
    protected BandwidthEstimator bandwidthEstimator;
    protected PlaybackSurface mPlaybackSurface;
    protected PlaybackSurface.Listener mPlaybackSurfaceListener;
    protected VDMSExoPlayer player;
    protected Handler mainHandler;
    private Context context;
    protected int maxBitrateBps = -1;
    /**
     * Becomes true on the first onDrmKeysLoaded; releasePlayer does not reset it.
     */
    protected boolean isContentProtected = false;
    /**
     * Typed as Object and cast to LightraySdk where it is used, so any other non-null type throws
     * ClassCastException there.
     */
    protected Object mLightraySdk;
    protected PlayerConfig mPlayerConfig;

    private SafeExoPlayerListenerAdapter playerListener;
    private LoadControl loadControl;
    private LightrayData lightrayData;
    private VideoCacheManager videoCacheManager;
    private AbrAnalytics abrAnalytics;
    /**
     * Last array passed to setSurfaces, or null when detached; releasePlayer releases each Surface
     * it holds.
     */
    private Surface[] surfaces;
    /**
     * Created by the first onTracksChanged that sees a SwitchManager, then retargeted on later
     * changes.
     */
    private SwitchTimer switchTimer;
    /**
     * Replaced in the constructor by an intercepted copy when a client is supplied.
     */
    private OkHttpClient httpClient = PlayerConfig.DEFAULT.getOkHttpClient();

    /**
     * Leaves every field at its default, so methods that use mainHandler, mPlayerConfig or context
     * cannot run on such an instance.
     */
    @VisibleForTesting
    SimpleVDMSPlayer() {

    }

    /**
     * A new map per call, with the single header the DRM session manager sends with its requests.
     */
    private Map<String, String> buildDrmRequestHeaders() {
        final Map<String, String> headers = new HashMap<>();

        headers.put("X-DASH-SEND-ALL-KEYS", "1");

        return headers;
    }

    /**
     * Reads drmLicenseUrl, mPlayerConfig, httpClient and the bandwidth listener, so the
     * constructor calls it only after all of them are set.
     */
    private DrmSessionManager createDrmSessionManager(
            final UUID uuid,
            final Map<String, String> headers) {
        // The player reports the session manager's events to its analytics listeners, among them
        // this object's listener, which is how onDrmKeysLoaded sets isContentProtected.
        return new LazyDefaultDrmSessionManager(
                uuid,
                true,
                3,
                mPlayerConfig.getCacheDRMKeys(),
                drmLicenseUrl,
                createHttpDataSourceFactory(),
                headers
        );
    }

    /**
     * Uses the same transfer listener as the player, so DRM license transfers feed the same
     * bandwidth source as media loads.
     */
    private HttpDataSource.Factory createHttpDataSourceFactory() {
        final String userAgent = getUserAgent(context);
        final TransferListener listener = useBandwidthEstimator ? bandwidthEstimator : bandwidthMeter;
        return new YOkHttpDataSourceFactory(httpClient, userAgent, listener, null);
    }

    /**
     * With custom ABR, both SwitchManager branches differ only in the bandwidth source they get.
     * loadControl must already exist, because it is passed in.
     */
    private ExoTrackSelection.Factory createTrackSelectionFactory() {
        ExoTrackSelection.Factory trackSelectionFactory;
        if (useCustomAbr) {
            if (useBandwidthEstimator) {
                trackSelectionFactory = new SwitchManager.Factory(
                        mainHandler,
                        this,
                        bandwidthEstimator,
                        mPlayerConfig.getExoMaxInitialBitrate(),
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode());
            } else {

                trackSelectionFactory = new SwitchManager.Factory(
                        mainHandler,
                        this,
                        bandwidthMeter,
                        mPlayerConfig.getExoMaxInitialBitrate(),
                        mPlayerConfig.getExoMinDurationForQualityIncrease(),
                        mPlayerConfig.getExoMinDurationForQualityIncreaseAfterRebuffer(),
                        mPlayerConfig.getExoMaXDurationForQualityDecrease(),
                        mPlayerConfig.getExoMinDurationToRetainAfterDiscard(),
                        loadControl,
                        mPlayerConfig.getAbrAnalyticsMode());
            }
        } else {
            // The player hands its bandwidth meter, the estimator or the meter, to the selections.
            trackSelectionFactory = new AdaptiveTrackSelection.Factory();
        }
        return trackSelectionFactory;
    }

    /**
     * The custom selector goes with SwitchManager selections; onTracksChanged detects it with
     * instanceof to pass it the current selections.
     */
    private void createTrackSelector(final ExoTrackSelection.Factory trackSelection) {
        if (useCustomAbr) {
            trackSelector = new CustomAbrTrackSelector(trackSelection);
        } else {
            trackSelector = new DefaultTrackSelector(trackSelection);
        }
    }

    @NonNull
    private static String getUserAgent(final Context context) {
        // An empty result is not cached, so the next call tries Util.getUserAgent again.
        if (TextUtils.isEmpty(userAgent)) {
            userAgent = Util.getUserAgent(context, "Android-VideoSdk");
        }
        return userAgent;
    }

    /**
     * The null check keeps a second call from building another player. The factory comes first
     * because the selector wraps it, and the selector comes before the player because the player
     * takes it. releasePlayer unregisters the same five listener hooks.
     */
    private void initPlayer() {
        if (player == null) {
            ExoTrackSelection.Factory trackSelection = createTrackSelectionFactory();
            createTrackSelector(trackSelection);

            player = createSimpleExoplayer(context, trackSelector, loadControl, 0);
            playerListener = new SafeExoPlayerListenerAdapter(this);

            // The adapter implements several listener interfaces, and the cast picks the
            // Player.EventListener overload of addListener.
            player.addListener((Player.EventListener) playerListener);
            player.addVideoListener(playerListener);
            player.addAnalyticsListener(playerListener);
            player.addMetadataOutput(playerListener);
            player.setVideoFrameMetadataListener(playerListener);
            player.setPlayWhenReady(playWhenReady);
        }
    }

    /**
     * Without a player this does nothing; the field keeps the surfaces for a later setSurfaces
     * call.
     */
    private void applySurfaces() {
        if (player != null) {
            player.setVideoSurfaces(surfaces);
        }
    }


    /**
     * Detaches every surface by passing null, and marks the playback surface invalid until
     * onRenderedFirstFrame marks it valid again. Unlike releasePlayer, it does not release the
     * Surface objects.
     */
    public void blockingClearSurface() {
        surfaces = null;
        applySurfaces();

        if (mPlaybackSurface != null) {
            mPlaybackSurface.setIsValid(false);
        }

    }

    protected DataSourceFactoryProvider createDataSourceFactoryProvider() {
        TransferListener listener = useBandwidthEstimator ? bandwidthEstimator : bandwidthMeter;
        LightrayParams lightrayParams = null;
        // Lightray parameters are built only when both the data and the SDK are present; otherwise
        // null goes to the provider.
        if (lightrayData != null && mLightraySdk != null) {
            LightraySdk lightraySdk = (LightraySdk) mLightraySdk;
            lightrayParams = new LightrayParams(lightraySdk, lightrayData.getServer(), lightrayData.getParameters());
        }

        return new DataSourceFactoryProvider(
                httpClient,
                context,
                listener,
                this,
                videoCacheManager,
                mPlayerConfig.getMp4CacheSize(),
                getUserAgent(context),
                lightrayParams);
    }

    /**
     * Protected so subclasses can supply another player. decoderMode goes only to the renderers
     * factory (initPlayer passes 0), and the looper chosen is the one the player's callbacks use.
     */
    protected VDMSExoPlayer createSimpleExoplayer(
            final Context context,
            final TrackSelector trackSelector,
            final LoadControl loadControl,
            final int decoderMode) {

        final VDMSDefaultRenderersFactory renderersFactory = new VDMSDefaultRenderersFactory(
                context,
                decoderMode,
                mPlayerConfig);

        VDMSExoPlayer simpleExoPlayer = new VDMSExoPlayer(
                context,
                renderersFactory,
                trackSelector,
                loadControl,
                useBandwidthEstimator ? bandwidthEstimator : bandwidthMeter,
                Util.getCurrentOrMainLooper());
        return simpleExoPlayer;
    }

    /**
     * Null unless an SDK object exists and onLightrayEnabled last reported true.
     */
    public String getLightrayMetrics() {
        if (mLightraySdk == null) {
            return null;
        } else {
            LightraySdk lightraySdk = (LightraySdk) mLightraySdk;
            return isLightrayEnabled() ? lightraySdk.getMetrics() : null;
        }
    }

    @Override
    public void onDownstreamFormatChanged(final int windowIndex, @Nullable final MediaSource.MediaPeriodId mediaPeriodId, final MediaLoadData mediaLoadData) {
        // A load that is not video and carries no track selection data leaves the previous
        // videoFormat in place.
        if (mediaLoadData.trackType == C.TRACK_TYPE_VIDEO || mediaLoadData.trackSelectionData != null) {
            videoFormat = mediaLoadData.trackFormat;
        }
    }

    @Override
    public void onDrmKeysLoaded() {
        super.onDrmKeysLoaded();
        isContentProtected = true;
    }

    @Override
    public void onRenderedFirstFrame() {
        // Pairs with the setIsValid(false) calls in the constructor and blockingClearSurface, so
        // the surface counts as valid only once a frame has been drawn.
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setIsValid(true);
        }
        renderedFirstFrame = true;
    }

    /**
     * Selections are indexed by renderer. When several renderers hold a SwitchManager, the timer
     * ends on the last one: with SwitchManagers at renderers 0 and 1, the timer is retargeted to
     * renderer 1's.
     */
    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        //set up switch monitor
        MappingTrackSelector.MappedTrackInfo trackInfo = trackSelector.getCurrentMappedTrackInfo();
        // Null before the selector has mapped any tracks, so there is nothing to monitor yet.
        if (trackInfo == null) {
            return;
        }

        if (trackSelector instanceof CustomAbrTrackSelector) {
            ((CustomAbrTrackSelector) trackSelector).setSelectionArray(trackSelections);
        }

        for (int i = 0; i < trackInfo.getRendererCount(); i++) {
            trackInfo.getTrackGroups(i);
            TrackSelection trackSelection = trackSelections.get(i);
            // A null entry for a renderer with no selection fails instanceof and is skipped.
            if (trackSelection instanceof SwitchManager) {
                SwitchManager switchManager = (SwitchManager) trackSelection;
                // One timer per instance: an existing timer is retargeted rather than a second one
                // being started.
                if (switchTimer != null) {
                    switchTimer.updateSelection(switchManager, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                } else {
                    switchTimer = new SwitchTimer(mainHandler, switchManager, mPlayerConfig.getExoSwitchManagerTimerIntervalMs());
                    switchTimer.start();
                }
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        if (mPlaybackSurface != null) {
            mPlaybackSurface.setContentFormat(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    /**
     * Same as prepareToPlay(0, position), so it always stays in the first window.
     */
    public void prepareToPlay(long position) {
        prepareToPlay(0, position);
    }

    /**
     * After this call player and trackSelector are null, so every player-dependent method either
     * returns early or returns 0, and SwitchTimer stops at its next timeout.
     */
    public void releasePlayer() {
        if (player != null) {
            playerListener.release();
            player.removeListener((Player.EventListener) playerListener);
            player.removeVideoListener(playerListener);
            player.removeAnalyticsListener(playerListener);
            player.removeMetadataOutput(playerListener);
            player.clearVideoFrameMetadataListener(playerListener);
            player.release();
            player = null;
            trackSelector = null;
        }

        if (surfaces != null) {
            for (Surface s : surfaces) {
                s.release();
            }
            surfaces = null;
        }

        if (mPlaybackSurface != null) {
            mPlaybackSurface.release();
        }

        // A null token removes every pending callback and message on mainHandler, which is the
        // handler given to SwitchTimer and to the bandwidth estimator.
        mainHandler.removeCallbacksAndMessages(null);

        if (switchTimer != null) {
            switchTimer.cancel();
        }

        try {
            // Only the lazy manager type offers releaseAllSessions. The finally block drops the
            // reference even when releasing throws.
            if (drmSessionManager instanceof LazyDefaultDrmSessionManager) {
                ((LazyDefaultDrmSessionManager) drmSessionManager).releaseAllSessions();
            }

        } catch (Exception e) {
            // releasing DRM sessions is best effort
        } finally {
            drmSessionManager = null;
        }
    }

    public void setRepeat(boolean repeat) {
        if (player != null) {
            // True loops the whole playlist; false plays it once.
            player.setRepeatMode(repeat ? Player.REPEAT_MODE_ALL : Player.REPEAT_MODE_OFF);
        }
    }

    /**
     * The annotation allows at most four surfaces. The array is stored even when there is no
     * player yet.
     */
    public void setSurfaces(@Size(max = 4) Surface[] newSurfaces) {
        surfaces = newSurfaces;
        applySurfaces();
    }

    public void prepareToPlay(int windId, long seekMs) {
        if (player == null) {
            return;
        }

        // The seek is skipped when both values are zero or below. For example, (0, 0) plays from
        // the default position, (0, 5000) seeks 5000 ms into window 0, and (1, 0) seeks to the
        // start of window 1.
        if (seekMs > 0 || windId > 0) {
            player.seekTo(windId, seekMs);
        }
        // Attaches the playback surface's surfaces only when none have been set, so surfaces the
        // caller gave earlier are kept.
        if (surfaces == null && mPlaybackSurface != null) {
            setSurfaces(mPlaybackSurface.getSurfaces());
        }

    }

    /**
     * The int flags are resolved by resolveFlag: 1 forces a feature on, 0 forces it off, and any
     * other value uses PlayerConfig. The steps run in dependency order: bandwidth source, load
     * control, license URL, surfaces, HTTP client, DRM manager, player.
     */
    public SimpleVDMSPlayer(
            @NonNull Context context,
            PlaybackSurface playbackSurface,
            LightrayData lightrayData,
            final PlayerConfig playerConfig,
            final int useCustomAbrFlag,
            final int useBandwidthEstimatorFlag,
            final int useCustomLoadControlFlag,
            Object lightraySdk,
            final VideoCacheManager videoCacheManager,
            final OkHttpClient okHttpClient) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        mPlayerConfig = playerConfig;

        useCustomAbr = resolveFlag(playerConfig.isUseCustomAdaption(), useCustomAbrFlag);
        // Set to false regardless of useBandwidthEstimatorFlag, so the else branch below builds a
        // DefaultBandwidthMeter, and each useBandwidthEstimator check in this class picks
        // bandwidthMeter.
        useBandwidthEstimator = false;
        useCustomLoadControl = resolveFlag(playerConfig.isUseCustomLoadControl(), useCustomLoadControlFlag);
        if (useBandwidthEstimator) {
            bandwidthEstimator = new BandwidthEstimator(mainHandler, this,
                    playerConfig.getExoCollectionIntervalMs(),
                    playerConfig.getExoBandwidthFactor(),
                    playerConfig.getExoBandwidthMeterSampleQueueLength(),
                    playerConfig.getExoBandwidthMeterInstanceSampleQueueLength());
        } else {
            bandwidthMeter = new DefaultBandwidthMeter.Builder(context).build();
        }

        if (useCustomLoadControl) {
            // Both load controls override retainBackBufferFromKeyframe to read PlayerConfig on
            // each call instead of using a fixed value.
            loadControl = new BufferMonitor(playerConfig.getExoMinBufferMs(), playerConfig.getExoMaxBufferMs(),
                    playerConfig.getExoBufferForPlaybackMs(), playerConfig.getExoBufferForPlaybackAfterRebufferMs(), bandwidthEstimator) {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        } else {
            loadControl = new DefaultLoadControl() {
                @Override
                public boolean retainBackBufferFromKeyframe() {
                    return playerConfig.isRetainBackBufferFromKeyframeEnabled();
                }
            };
        }

        // Must be read before createDrmSessionManager below, which passes it on.
        drmLicenseUrl = mPlayerConfig.getDRMLicenseUrl();

        this.lightrayData = lightrayData;
        mPlaybackSurface = playbackSurface;
        if (mPlaybackSurface != null) {
            mPlaybackSurfaceListener = createSurfaceListener();
            mPlaybackSurface.addListener(mPlaybackSurfaceListener);
            // Starts invalid; onRenderedFirstFrame marks it valid.
            mPlaybackSurface.setIsValid(false);
        }

        mLightraySdk = lightraySdk;
        this.videoCacheManager = videoCacheManager;
        if (okHttpClient != null) {
            // Only httpClient gets the interceptor; PlayerConfig.DEFAULT stores the caller's
            // client as it was given.
            final OkHttpClient interceptedOkHttp = okHttpClient.newBuilder().addInterceptor(PlayerOkHttpInterceptor.getInstance().getInterceptor()).build();
            httpClient = interceptedOkHttp;
            PlayerConfig.DEFAULT.setOkHttpClient(okHttpClient);
        }

        // Comes after httpClient is final, because the DRM data source factory uses it.
        drmSessionManager = createDrmSessionManager(C.WIDEVINE_UUID, buildDrmRequestHeaders());

        // Last, because the player needs loadControl, the bandwidth source and mPlayerConfig.
        initPlayer();
    }

    /**
     * For example, resolveFlag(true, 0) is false, resolveFlag(false, 1) is true, and
     * resolveFlag(true, -1) falls back to true.
     */
    private boolean resolveFlag(final boolean defaultFlag, final int flag) {
        return flag == 1 ? true : (flag == 0 ? false : defaultFlag);
    }


    /**
     * Protected so subclasses can replace it. The array given to onSurfacesDestroyed is ignored,
     * because clearing detaches whatever is stored.
     */
    protected PlaybackSurface.Listener createSurfaceListener() {
        return new PlaybackSurface.Base() {
            @Override
            public void onSurfacesCreated(@Size(max = 4) Surface[] surfaces) {
                setSurfaces(surfaces);
            }

            @Override
            public void onSurfacesDestroyed(@Size(max = 4) Surface[] surfaces) {
                blockingClearSurface();
            }
        };
    }

    public long getBufferSize() {
        // Milliseconds buffered ahead of the playhead: a buffered position of 12000 with a current
        // position of 9000 gives 3000; 0 without a player.
        return player != null ? player.getBufferedPosition() - player.getCurrentPosition() : 0;
    }

    public long getEstimatedBitrate() {
        return estimatedBitrate;
    }

    public String getLightrayError() {
        return lightrayError;
    }

    public PlaybackSurface getPlaybackSurface() {
        return mPlaybackSurface;
    }

    /**
     * Null after releasePlayer.
     */
    protected MappingTrackSelector getTrackSelector() {
        return trackSelector;
    }

    public boolean isContentProtected() {
        return isContentProtected;
    }

    public boolean isLightrayEnabled() {
        return lightrayEnabled;
    }


    @Override
    public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitrateEstimate) {
        // Only the estimate is kept; elapsedMs and bytes are dropped.
        estimatedBitrate = bitrateEstimate;
    }

    @Override
    public void onLightrayEnabled(boolean enabled) {
        lightrayEnabled = enabled;
    }

    @Override
    public void onLightrayError(String error) {
        // Keeps the most recent error; a later success does not clear it.
        lightrayError = error;

    }

    @Override
    public void onSelectedTrackUpdated(AbrAnalytics analytics) {
        abrAnalytics = analytics;
    }

    /**
     * Runs on mainHandler. Each timeout forces the current selection to re-evaluate, then
     * reschedules itself, so it repeats until it is cancelled or the player is gone.
     */
    private class SwitchTimer extends AbstractTimer {

        private ExoTrackSelection selection;
        private int intervalMs;

        public SwitchTimer(Handler handler, ExoTrackSelection selection, int intervalMs) {
            super(handler);
            this.selection = selection;
            this.intervalMs = intervalMs;
        }

        /**
         * Swaps the target and interval without cancelling the pending timeout.
         */
        public void updateSelection(ExoTrackSelection selection, int intervalMs) {
            this.selection = selection;
            this.intervalMs = intervalMs;
        }

        @Override
        protected void onTimedOut() {
            // Returns without calling start, which ends the loop once the player has been
            // released.
            if (player == null) {
                return;
            }

            // Milliseconds become microseconds for the selection API; for example, 3000 ms becomes
            // 3000000 µs.
            long bufferedUs = getBufferSize() * 1000;
            // The selection gets no available duration, queue or chunk iterators, so it decides
            // from the position, the buffer and its own bandwidth input.
            selection.updateSelectedTrack(player.getCurrentPosition(), bufferedUs, C.TIME_UNSET,
                    Collections.emptyList(), new MediaChunkIterator[0]);
            // Schedules the next run, so the timer repeats instead of firing once.
            start();
        }

        @Override
        public void cancel() {
            super.cancel();
        }

        @Override
        public long getTimeout() {
            // Returns intervalMs as the base timer's timeout; updateSelection can change it.
            return intervalMs;
        }

        @Override
        public void start() {
            super.start();
        }
    }
}
