/*
 * Plays the one media URI carried by the launching intent in an ExoPlayer. It builds the player in
 * initializePlayer and frees it in releasePlayer, tied to the lifecycle: onStart/onStop above API
 * 23, onResume/onPause otherwise. releasePlayer saves the window index, position and
 * play-when-ready flag, and the next initializePlayer restores them when the last timeline was
 * seekable. The media source type is inferred from the URI's last path segment. needsPrepare is
 * set when a player is built or a playback error occurs, so the next initializePlayer call sets
 * and prepares the source again.
 */
package com.yahoo.mobile.client.android.ecauction.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.util.EventLogger;
import com.google.android.exoplayer2.util.Util;
import com.yahoo.mobile.client.android.ecauction.ECAuctionApplication;
import com.yahoo.mobile.client.android.ecauction.R;

public class ECExoPlayerActivity extends Activity implements View.OnClickListener, Player.EventListener,
        PlayerControlView.VisibilityListener {
    private static final String TAG = ECExoPlayerActivity.class.getSimpleName();

    /**
     * One static meter is shared by all instances and handed both to the player builder and to
     * every data source factory built with useBandwidthMeter true, so all these transfers feed the
     * same meter.
     */
    private static final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();

    private DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * True when the current player still needs a media source set and prepared; set for a fresh
     * player and after any playback error, cleared right after prepare().
     */
    private boolean needsPrepare;

    /**
     * Reused scratch object for Timeline.getWindow calls, so timeline queries don't allocate a new
     * Window each time.
     */
    private Timeline.Window window;
    /**
     * Position restored into windowIndex on the next player build; C.TIME_UNSET means seek to the
     * window's default position, and 0 means start from the beginning.
     */
    private long playbackPosition;
    private int windowIndex;
    /**
     * Set from the latest timeline and kept across releases; it decides whether a saved position
     * is restored and whether setMediaSource resets the position.
     */
    private boolean seekable;

    private PlayerView playerView;
    private DefaultTrackSelector trackSelector;

    private Handler mainHandler;
    private EventLogger eventLogger;
    private boolean playWhenReady;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playWhenReady = true;
        // This metered factory serves HLS, progressive media and DASH/SmoothStreaming chunks;
        // manifests use a separate unmetered factory.
        dataSourceFactory= buildDataSourceFactory(true);
        mainHandler = new Handler();
        window = new Timeline.Window();

        setContentView(R.layout.exoplayer_layout);
        findViewById(R.id.root).setOnClickListener(this);

        playerView = (PlayerView) findViewById(R.id.player_view);
        playerView.setControllerVisibilityListener(this);
        playerView.requestFocus();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Releasing here and then calling setIntent lets the next initializePlayer read the new
        // intent's URI. Zeroing the position after releasePlayer (which stores C.TIME_UNSET or the
        // old position) makes the new media start from the beginning.
        releasePlayer();
        playbackPosition = 0L;
        setIntent(intent);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // From API 24 an activity can stay visible while paused in multi-window mode, so the
        // player is created at start and released at stop instead of at resume and pause.
        if (Util.SDK_INT > 23) {
            initializePlayer();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check also covers newer APIs: after onNewIntent has released the player,
        // onStart is not called again, so onResume must rebuild it.
        if ((Util.SDK_INT <= 23 || player == null)) {
            initializePlayer();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (Util.SDK_INT <= 23) {
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (Util.SDK_INT > 23) {
            releasePlayer();
        }
    }

    // OnPlayerEventListener implementation

    @Override
    public void onLoadingChanged(boolean isLoading) {
        // Do nothing.
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {

        // When the end is reached, playback rewinds to 0 in the current window and pauses, leaving
        // the first frame ready for another play.
        if (playbackState == Player.STATE_ENDED) {
            // Rewind to the start and pause once playback has ended.
            playbackPosition = 0;
            player.seekTo(playbackPosition);
            player.setPlayWhenReady(false);

        }

    }

    @Override
    public void onPositionDiscontinuity(int reason) {
        // Do nothing.
    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        // True only if the timeline has windows and its last window is not dynamic. Example: a
        // 3-window timeline checks window 2, and a live (dynamic) window there gives false. A null
        // or empty timeline also gives false.
        seekable = timeline != null && timeline.getWindowCount() > 0
                && !timeline.getWindow(timeline.getWindowCount() - 1, window).isDynamic;
    }

    @Override
    public void onPlayerError(ExoPlaybackException e) {

        if (e.type == ExoPlaybackException.TYPE_RENDERER) {
            Exception cause = e.getRendererException();
            if (cause instanceof MediaCodecRenderer.DecoderInitializationException) {
                // Special case for decoder initialization failures.
                MediaCodecRenderer.DecoderInitializationException decoderInitializationException =
                        (MediaCodecRenderer.DecoderInitializationException) cause;

                // A null codecInfo means no decoder was chosen. The inner checks separate a failed
                // decoder query, a missing secure decoder and a missing decoder of any kind. A
                // non-null codecInfo means the named decoder was found but could not be created.
                if (decoderInitializationException.codecInfo == null) {
                    if (decoderInitializationException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {

                    } else if (decoderInitializationException.secureDecoderRequired) {
                        new StringBuilder().append("error_no_secure_decoder").append(decoderInitializationException.mimeType).toString();
                    } else {
                        new StringBuilder().append("error_no_decoder").append(decoderInitializationException.mimeType).toString();
                    }
                } else {
                    new StringBuilder().append("error_instantiating_decoder").append(decoderInitializationException.codecInfo.name).toString();
                }
            }
        }
        // Set for every error type, not only renderer errors, so the next initializePlayer re-sets
        // and re-prepares the source on the existing player.
        needsPrepare = true;
    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        // trackSelector belongs to the current player and is nulled on release; this callback only
        // arrives while that player is registered.
        MappingTrackSelector.MappedTrackInfo mappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (mappedTrackInfo != null) {
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                // Video renderer has no supported tracks.
            }
            if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                    == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                // Audio renderer has no supported tracks.
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Reached after the storage permission request made in initializePlayer. An empty result,
        // as when the request is interrupted, is treated like a denial and closes the activity.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            initializePlayer();
        } else {
            finish();
        }
    }

    // Internal methods

    private void initializePlayer() {
        Intent intent = getIntent();
        // A player that survives, for example after an error, is reused, and only re-prepared if
        // needsPrepare is set.
        boolean needNewPlayer = player == null;

        if (needNewPlayer) {
            boolean preferExtensionDecoders = intent.getBooleanExtra("prefer_extension_decoders", false);

            int extensionRendererMode;
            // Extension renderers are off when the application disables them; otherwise the intent
            // extra chooses between preferring them over platform decoders and merely allowing
            // them.
            if (!ECAuctionApplication.useExtensionRenderers()) {
                extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_OFF;
            } else if (preferExtensionDecoders) {
                extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER;
            } else {
                extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
            }
            ExoTrackSelection.Factory videoTrackSelectionFactory =
                    new AdaptiveTrackSelection.Factory();
            trackSelector = new DefaultTrackSelector(this, videoTrackSelectionFactory);
            player = new SimpleExoPlayer.Builder(this,
                    new DefaultRenderersFactory(this).setExtensionRendererMode(extensionRendererMode))
                    .setTrackSelector(trackSelector)
                    .setLoadControl(new DefaultLoadControl())
                    .setBandwidthMeter(bandwidthMeter)
                    .build();
            player.addListener(this);

            playerView.setPlayer(player);
            // The saved position is applied only if the previous timeline was seekable. Example:
            // released at 12000 ms in window 1 gives seekTo(1, 12000), while C.TIME_UNSET gives
            // the default position of window 1.
            if (seekable) {
                if (playbackPosition == C.TIME_UNSET) {
                    player.seekToDefaultPosition(windowIndex);
                } else {
                    player.seekTo(windowIndex, playbackPosition);
                }
            }
            player.setPlayWhenReady(playWhenReady);
            // A freshly built player has no media, so preparation is forced.
            needsPrepare = true;
        }
        if (needsPrepare) {
            Uri uri = intent.getData();
            // The helper returns true when it has just asked for the storage permission. Setup
            // then stops with needsPrepare still true, and onRequestPermissionsResult calls
            // initializePlayer again.
            if (!Util.maybeRequestReadExternalStoragePermission(this, uri)) {
                MediaSource mediaSource = null;

                // adExt is always null here, so the type comes from the URI's last path segment.
                // Example: a segment of "master.m3u8" infers TYPE_HLS.
                String adExt = null;
                String tempExt =  !TextUtils.isEmpty(adExt) ? "." + adExt : uri.getLastPathSegment();
                int type = Util.inferContentType(tempExt);
                switch (type) {
                    // DASH and SmoothStreaming load chunks through the metered factory but
                    // manifests through a factory built without the meter, so manifest downloads
                    // are not measured.
                    case C.TYPE_SS:
                        mediaSource = new SsMediaSource.Factory(
                                new DefaultSsChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case C.TYPE_DASH:
                        mediaSource = new DashMediaSource.Factory(
                                new DefaultDashChunkSource.Factory(dataSourceFactory), buildDataSourceFactory(false))
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case C.TYPE_HLS:
                        mediaSource = new HlsMediaSource.Factory(dataSourceFactory)
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    case C.TYPE_OTHER:
                        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory())
                                .createMediaSource(MediaItem.fromUri(uri));
                        break;
                    // Any type not handled above throws, and no source is set or prepared.
                    default: {
                        throw new IllegalStateException("Unsupported type: " + type);
                    }
                }

                // The second argument resets the position when the content is not seekable; for
                // seekable content the seek restored above is kept.
                player.setMediaSource(mediaSource, !seekable);
                player.prepare();
                needsPrepare = false;

                // The logger is attached to the player's analytics events after each prepare
                // unless the application disables event logging.
                if (!ECAuctionApplication.isEventLoggingDisabled()) {
                    eventLogger = new EventLogger(trackSelector);
                    player.addAnalyticsListener(eventLogger);
                }
            }
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // Captures play state and position before release. The position is kept only when the
            // current window exists in the timeline and is seekable; otherwise it stays
            // C.TIME_UNSET, so the next build starts at the default position. The index check
            // guards against an empty timeline.
            playWhenReady = player.getPlayWhenReady();
            windowIndex = player.getCurrentWindowIndex();
            playbackPosition = C.TIME_UNSET;
            Timeline timeline = player.getCurrentTimeline();
            if (timeline != null && windowIndex < timeline.getWindowCount()
                    && timeline.getWindow(windowIndex, window).isSeekable) {
                playbackPosition = player.getCurrentPosition();
            }
            player.release();
            // Nulling the player is what lets the null checks in onResume and initializePlayer
            // build a new one; the track selector and logger belong to the released player and are
            // dropped with it.
            player = null;
            trackSelector = null;
            if (eventLogger != null) {
                eventLogger = null;
            }
        }
    }

    // User controls
    @Override
    public void onVisibilityChange(int visibility) {
    }

    /**
     * With true, the shared meter is passed to both the default factory and its HTTP factory, so
     * their transfers are measured. With false, both get null. The HTTP user agent is built from
     * the application context and the given name.
     */
    private DataSource.Factory buildDataSourceFactory(boolean useBandwidthMeter) {
        Context application = getApplicationContext();
        DefaultBandwidthMeter meter = useBandwidthMeter ? bandwidthMeter : null;
        return new DefaultDataSourceFactory(application, meter,
                new DefaultHttpDataSourceFactory(Util.getUserAgent(application, "ECAuctionApplication"), meter));
    }
}
