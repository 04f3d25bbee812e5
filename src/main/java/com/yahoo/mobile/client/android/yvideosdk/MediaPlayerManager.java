/*
 * Holds one player instance and manages its lifecycle: it builds the player with shared SDK
 * services, releases it, and swaps the media it plays. createNewMediaPlayer first disposes of any
 * earlier player. It then replays the telemetry events that logWhenMediaPlayerAvailable queued
 * while no player existed. Most queries check for a null player and return a neutral value (false,
 * null, -1, 0 or an empty list). Many commands and listener setters call the player directly, so
 * they need createNewMediaPlayer to have run first. Source changes made through trySetDataSource
 * first check the engine state and may defer by setting restartOnInitialized.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.api.VideoAPITelemetryListener;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultMediaItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSource;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultSourceItem;
import com.dratemex.mobile.client.android.mediaitemprovider.base.DefaultStream;
import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.LightrayData;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.BitmapFetchTask;
import com.dratemex.mobile.client.android.player.MediaTrack;
import com.dratemex.mobile.client.android.player.MediaTrackUpdater;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;
import com.dratemex.mobile.client.android.player.extensions.MediaItemResponseListener;
import com.dratemex.mobile.client.android.player.listeners.ClosedCaptionsEventListener;
import com.dratemex.mobile.client.android.player.listeners.CueListener;
import com.dratemex.mobile.client.android.player.listeners.MultiAudioTrackListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.listeners.QoSEventListener;
import com.dratemex.mobile.client.android.player.ui.PlaybackSurface;
import com.valsatec.mobile.client.android.behaveg.VDMSPlayerExtent;
import com.yahoo.mobile.client.android.yvideosdk.instrumentation.VideoInstrumentationManager;
import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;
import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoSink;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaPlayerManager {

    private static String TAG = "MediaPlayerManager";

    /**
     * Current player. It is null before createNewMediaPlayer and again after
     * disposeCurrentMediaPlayer. It is replaced as a whole, never reconfigured in place.
     */
    private VDMSPlayer mediaPlayer;
    private final PlayerConfig playerConfig;
    /**
     * Passed by reference into each player built by createMediaPlayer. Assigning a new value later
     * does not change what an existing player was given.
     */
    private LightrayData lightrayData;

    /**
     * Set only when trySetDataSource finds the engine initializing. Every trySetDataSource call
     * resets it to false first, so it reflects only the latest call.
     */
    private boolean restartOnInitialized = false;
    /**
     * Events logged while no player exists. createNewMediaPlayer replays them in arrival order,
     * and disposing of a live player discards them.
     */
    private final List<TelemetryEvent> pendingTelemetryEvents;

    /**
     * Read by setDataSource(String). Each key becomes a stream's first constructor argument and
     * each value its third.
     */
    private Map<String, String> mediaPlayListCache;
    private String hlsPlaylist;

    public MediaPlayerManager(PlayerConfig playerConfig) {
        this.playerConfig = playerConfig;
        pendingTelemetryEvents = new ArrayList<>();
    }


    /**
     * Builds and configures a player but does not store it in mediaPlayer; createNewMediaPlayer
     * does that. It passes the application context rather than the given one. The live break
     * schemes are applied only when the player has a live in-stream break manager.
     */
    VDMSPlayer createMediaPlayer(Context context, PlaybackSurface sink, View adContainerView) {
        VDMSPlayerImpl player = new VDMSPlayerImpl(
                context.getApplicationContext(),
                sink,
                lightrayData,
                playerConfig,
                YVideoSdk.getInstance().getLightraySdk(),
                YVideoSdk.getInstance().getVideoCacheManager(),
                YVideoOkHttp.getClient());

        YVideoSdk.getInstance().configureOMSDKonPlayer(player, adContainerView);
        YVideoSdk.getInstance().possiblyConfigureComscoreOnPlayer(player);
        if (player.getLiveInStreamBreakManager() != null) {
            player.getLiveInStreamBreakManager().setUplynkOmsdkAdScheme(YVideoSdk.getInstance().getFeatureManager().getNewUplynkLiveBreakScheme());
            player.getLiveInStreamBreakManager().setUplynkPreplayAdScheme(YVideoSdk.getInstance().getFeatureManager().getOldUplynkLiveBreakScheme());
        }
        // Created only for its effect on the player; the instance is not kept here.
        new VDMSPlayerExtent(player);
        return player;
    }

    @Nullable
    VDMSPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    void createNewMediaPlayer(Context context, VideoSink sink, View adContainerView) {
        // Disposing first means this manager never holds two players at once.
        disposeCurrentMediaPlayer();
        mediaPlayer = createMediaPlayer(context, null, adContainerView);
        // Events are logged in queue order and the queue is then cleared, so no event is logged
        // twice.
        for (TelemetryEvent telemetryEvent : pendingTelemetryEvents) {
            mediaPlayer.logEvent(telemetryEvent);
        }
        pendingTelemetryEvents.clear();
    }

    void disposeCurrentMediaPlayer() {
        // A null or already released player is skipped, so calling this twice is harmless. A
        // playing engine is paused before release; paused or idle ones are released directly.
        if(mediaPlayer != null && !mediaPlayer.isReleased()) {
            VDMSPlayer.EngineState mediaPlayerState = mediaPlayer.getEngineState();
            if (mediaPlayerState != null && mediaPlayerState.inAliveState()) {
                if (mediaPlayerState.inPlayingState()) {
                    mediaPlayer.pause();
                }
            }

            mediaPlayer.release();
            mediaPlayer = null;
            pendingTelemetryEvents.clear();
        }
    }

    /**
     * A player with a null engine state counts as not alive.
     */
    boolean isMediaPlayerAlive() {
        if (mediaPlayer == null) {
            return false;
        }
        VDMSPlayer.EngineState mediaPlayerState = mediaPlayer.getEngineState();
        return (mediaPlayerState != null) && (mediaPlayerState.inAliveState());
    }

    public LightrayData getLightrayData() {
        return lightrayData;
    }

    public void setLightrayData(LightrayData lightrayData) {
        this.lightrayData = lightrayData;
    }

    /**
     * Compares by reference, so only the exact instance held here matches.
     */
    boolean equalsMediaPlayer(VDMSPlayer mediaPlayer) {
        return this.mediaPlayer == mediaPlayer;
    }

    public List<MediaTrack> getAudioTracks() {
        if (mediaPlayer != null) {
            return mediaPlayer.getAudioTracks();
        }
        return null;
    }

    /**
     * Does nothing, and never calls the listener, until playback is ready.
     */
    public void getCurrentBitmap(BitmapFetchTask.Listener asyncListener, int count) {
        if (isPlaybackReady() && mediaPlayer != null) {
            mediaPlayer.getCurrentBitmap(asyncListener, count);
        }
    }

    @Nullable
    public BreakItem getCurrentBreakItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentBreakItem();
    }

    /**
     * Converts bits per second to kilobits with integer division, e.g. 2,500,999 bps gives 2500.
     * Returns -1 when there is no player.
     */
    public long getCurrentIndicatedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentIndicatedBitRateBps() / 1000 : -1;
    }

    @Nullable
    public MediaItem getCurrentMediaItem() {
        return mediaPlayer == null ? null : mediaPlayer.getCurrentMediaItem();
    }

    /**
     * Always returns a new list, empty when there is no player. Changing it does not touch the
     * player's own list.
     */
    public List<MediaItem> getCurrentMediaItems() {
        List<MediaItem> mediaItems = new ArrayList<>();
        if (mediaPlayer != null) {
            mediaItems.addAll(mediaPlayer.getAllMediaItems());
        }
        return mediaItems;
    }

    public long getCurrentObservedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getCurrentObservedBitRateBps() / 1000 : -1;
    }

    public int getDroppedFrameCount() {
        return mediaPlayer != null ? mediaPlayer.getDroppedFrameCount() : -1;
    }

    public long getMaxAllowedBitRate() {
        return mediaPlayer != null ? mediaPlayer.getMaxBitrateBps() / 1000 : -1;
    }

    PlaybackSurface getPlaybackSurface() {
        return mediaPlayer == null ? null : mediaPlayer.getPlaybackSurface();
    }

    /**
     * Leaves the surface itself attached and only flags it invalid. With no player or no surface,
     * nothing happens.
     */
    void invalidateSurface() {
        if(mediaPlayer!=null) {
            PlaybackSurface playbackSurface = mediaPlayer.getPlaybackSurface();
            if(playbackSurface!=null) {
                playbackSurface.setIsValid(false);
            }
        }
    }

    public boolean isLive() {
        return mediaPlayer == null ? false : mediaPlayer.isLive();
    }

    /**
     * Events are queued only while mediaPlayer is null; otherwise they go straight to the player.
     */
    public void logWhenMediaPlayerAvailable(TelemetryEvent telemetryEvent) {
        if (mediaPlayer == null) {
            pendingTelemetryEvents.add(telemetryEvent);
        } else {
            mediaPlayer.logEvent(telemetryEvent);
        }
    }

    public void playNextVideo(long autoPlayCountDown) {
        if (mediaPlayer != null) {
            mediaPlayer.skipNextVideo(autoPlayCountDown);
        }
    }

    public void playPreviousVideo(long autoPlayCountDown) {
        if (mediaPlayer != null) {
            mediaPlayer.skipPreviousVideo(autoPlayCountDown);
        }
    }

    void prepareForViewDetach() {
        if (mediaPlayer != null) {
            mediaPlayer.prepareForViewDetach();
        }
    }

    /**
     * Calls the player without a null check, so a player must exist.
     */
    void prepareToPlay(long initialSeekPosition) {
        mediaPlayer.prepareToPlay(initialSeekPosition);
    }

    void prepareToPlay(int position, long initialSeekPosition) {
        mediaPlayer.prepareToPlay(position, initialSeekPosition);
    }

    /**
     * Stops only an engine that is alive and either past idle or in error. For example, alive plus
     * idle without error returns early, while alive plus idle plus error is stopped. Returns early
     * with no player or a null state.
     */
    void resetMediaplayer() {

        VDMSPlayer.EngineState mediaPlayerState = mediaPlayer == null ? null : mediaPlayer.getEngineState();

        if (mediaPlayerState == null
                || !mediaPlayerState.inAliveState()
                || (mediaPlayerState.inIdleState() && !mediaPlayerState.inErrorState())) {
            return;
        }

        new StringBuilder()
                .append("mediaPlayerState in error state? ")
                .append(mediaPlayerState.inErrorState());
        mediaPlayer.stop();
    }

    void setAudioLevel(float level) {
        if (mediaPlayer != null) {
            mediaPlayer.setAudioLevel(level);
        }
    }

    @Deprecated
    void clearPlaceholderImage(boolean hidePlaceHolder) {

    }

    @Deprecated
    float sinkAudioFaderLevel() {
        return 0.0f;
    }

    /**
     * Wraps the URL and hlsPlaylist in one media item. With a cache of one entry, say key "a" and
     * value "u1", streams holds one source item with one stream. With no cache, streams stays
     * empty. A player must exist.
     */
    void setDataSource(String hlsUrl) {
        List<DefaultSourceItem> streams = new ArrayList<>();
        if (mediaPlayListCache != null) {
            List<DefaultStream> currentStreams = new ArrayList<>();
            for (Map.Entry<String, String> entry : mediaPlayListCache.entrySet()) {
                currentStreams.add(new DefaultStream(entry.getKey(), "", entry.getValue(),
                        null, null));
            }
            streams.add(new DefaultSourceItem(currentStreams));
        }

        MediaItem mediaItem = new DefaultMediaItem("", new DefaultSource(hlsUrl, null,
                hlsPlaylist, streams));

        mediaPlayer.setSource(mediaItem);
    }
    /**
     * Unlike the single-item overload, this ignores the call when there is no player.
     */
    void setDataSource(List<MediaItem> mediaItems) {
        if (mediaPlayer != null) {
            mediaPlayer.setSource(mediaItems);
        }
    }

    void setDataSource(MediaItem mediaItem) {
        mediaPlayer.setSource(mediaItem);
    }

    /**
     * Resets a running engine first, then sets the source only if the player says it is ready.
     * Otherwise it returns silently without setting anything. A player must exist.
     */
    void setMediaPlayerDataSource(MediaItem mediaItem) {
        resetMediaplayer();

        if (!mediaPlayer.isReadyToSetDataSource()) {
            return;
        }

        setDataSource(mediaItem);
    }

    void setMediaPlayerDataSource(List<MediaItem> mediaItems) {

        resetMediaplayer();

        if (!mediaPlayer.isReadyToSetDataSource()) {
            return;
        }

        setDataSource(mediaItems);
    }

    public void setRepeat(boolean repeat) {
        if (mediaPlayer != null) {
            mediaPlayer.setRepeat(repeat);
        }
    }

    @Deprecated
    public boolean canReusePlaybackSurface(boolean idlePauseMode, boolean isLandscape) {
        return false;
    }

    @Deprecated
    public void setPlaceHolderImage(Bitmap bitmap) {

    }

    void cleanupDispose() {
        disposeCurrentMediaPlayer();
    }

    /**
     * The type test guards the call; players that are not MediaTrackUpdater ignore the track.
     */
    public void updateWithMediaTrack(MediaTrack mediaTrack) {
        if (mediaPlayer instanceof MediaTrackUpdater) {
            mediaPlayer.updateWithMediaTrack(mediaTrack);
        }
    }

    public Map<String, String> getMediaPlayListCache() {
        return mediaPlayListCache;
    }

    public void setMediaPlayListCache(Map<String, String> mediaPlayListCache) {
        this.mediaPlayListCache = mediaPlayListCache;
    }

    public String getHlsPlaylist() {
        return hlsPlaylist;
    }

    public void setHlsPlaylist(String hlsPlaylist) {
        this.hlsPlaylist = hlsPlaylist;
    }

    /**
     * Returns 0 until playback is ready, whereas getCurrentTime reads the position unconditionally
     * and needs a player.
     */
    public long getCurrentPlayTime() {
        return !isPlaybackReady() ? 0 : mediaPlayer.getCurrentPositionMs();
    }

    public long getCurrentTime() {
        return mediaPlayer.getCurrentPositionMs();
    }

    public long getDuration() {
        return mediaPlayer.getDurationMs();
    }

    public boolean hasMediaPlayer() {
        return this.mediaPlayer != null;
    }

    public boolean hasPlaybackBegun() {
        return mediaPlayer == null ? false : mediaPlayer.hasPlaybackBegun();
    }

    /**
     * Guards only against a missing player; the engine state is read without a null check.
     */
    boolean inCompleteState() {
        return mediaPlayer == null ? false : mediaPlayer.getEngineState().inCompleteState();
    }

    boolean inErrorState() {
        return mediaPlayer == null ? false : mediaPlayer.getEngineState().inErrorState();
    }

    boolean getRestartOnInitialized() {
        return restartOnInitialized;
    }

    boolean isMediaPlayerReleased() {
        return this.mediaPlayer == null || this.mediaPlayer.isReleased();
    }

    public boolean isPaused() {
        return mediaPlayer == null ? false : mediaPlayer.getEngineState().inPausedState();
    }

    public boolean isPlaybackComplete() {
        return mediaPlayer == null ? false : mediaPlayer.getEngineState().inCompleteState();
    }

    public boolean isPlaybackReady() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaybackReady();
    }

    public boolean isPlaying() {
        return mediaPlayer == null ? false : mediaPlayer.getEngineState().inPlayingState();
    }

    /**
     * isReadyToPause, isReadyToPlay and isReadyToSeek all use the same player readiness check.
     */
    public boolean isReadyToPause() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaybackReady();
    }

    public boolean isReadyToPlay() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaybackReady();
    }

    public boolean isReadyToSeek() {
        return mediaPlayer == null ? false : mediaPlayer.isPlaybackReady();
    }

    void pause() {
        mediaPlayer.pause();
    }

    void play() {
        mediaPlayer.play();
    }

    public void removeTelemetryListener(TelemetryListener telemetryListener) {
        mediaPlayer.removeTelemetryListener(telemetryListener);
    }

    public boolean renderedFirstFrame() {
        return mediaPlayer == null ? false : mediaPlayer.renderedFirstFrame();
    }

    void seek(long seekTimeInMilliSeconds) {
        mediaPlayer.seek(seekTimeInMilliSeconds);
    }

    /**
     * Like the other listener setters here, this adds to the player's listeners rather than
     * replacing any, and it needs a player. Listeners are registered on the current player only,
     * so a player made later by createNewMediaPlayer does not get them.
     */
    public void setClosedCaptionsEventListener(ClosedCaptionsEventListener closedCaptionsEventListener) {
        mediaPlayer.addClosedCaptionsEventListener(closedCaptionsEventListener);
    }

    public void setCueListener(CueListener cueListener) {
        mediaPlayer.addCueListener(cueListener);
    }

    public void setInstrumentationManager(VideoInstrumentationManager instrumentationManager) {
        mediaPlayer.addPlaybackPerformanceListener(instrumentationManager);
    }

    public void setMediaItemResponseListener(MediaItemResponseListener mediaItemResponseListener) {
        mediaPlayer.setMediaItemResponseListener(mediaItemResponseListener);
    }

    public void setMultiAudioTrackListener(MultiAudioTrackListener multiAudioTrackListener) {
        mediaPlayer.addMultiAudioTrackListener(multiAudioTrackListener);
    }

    @Deprecated
    public void trySetSinkSurface(VideoSink videoSink) {

    }

    /**
     * Outcomes: no player or a released one returns. An error state sets the source at once.
     * Initializing sets only restartOnInitialized. Any other alive state pauses if playing, then
     * sets the source. A null or non-alive state does nothing.
     */
    void trySetDataSource(List<MediaItem> mediaItems) {
        restartOnInitialized = false;

        if (mediaPlayer == null || mediaPlayer.isReleased()) {
            return;
        }

        VDMSPlayer.EngineState mediaPlayerState = this.mediaPlayer.getEngineState();

        if (mediaPlayerState != null && mediaPlayerState.inAliveState()) {
            if (mediaPlayerState.inErrorState()) {
                setMediaPlayerDataSource(mediaItems);
                return;
            } else if (mediaPlayerState.inInitializingState()) {
                // The source is not set here; a caller reading getRestartOnInitialized must apply
                // it later.
                restartOnInitialized = true;
            } else {

                if (isPlaying()) {
                    pause();
                }

                setMediaPlayerDataSource(mediaItems);
            }

        }
    }

    public void unregisterCueListener(CueListener cueListener) {
        mediaPlayer.removeCueListener(cueListener);
    }

    /**
     * Calls the player only when the level actually differs. A missing player is ignored.
     */
    void updateAudioLevel(float level) {
        if (mediaPlayer != null && mediaPlayer.getAudioLevel() != level) {
            mediaPlayer.setAudioLevel(level);
        }
    }

    public void setPlayTimeChangedListener(PlaybackPlayTimeChangedListener playTimeChangedListener) {
        mediaPlayer.addPlaybackPlayTimeChangedListener(playTimeChangedListener);
    }

    public void setPlaybackEventListener(PlaybackEventListener playbackEventListener) {
        mediaPlayer.addPlaybackEventListener(playbackEventListener);
    }

    public void setQosEventListener(QoSEventListener qosEventListener) {
        mediaPlayer.addQoSEventListener(qosEventListener);
    }

    public void setTelemetryListener(TelemetryListener telemetryListener) {
        mediaPlayer.addTelemetryListener(telemetryListener);
    }

    public void setVideoAPITelemetryListener(VideoAPITelemetryListener videoAPITelemetryListener) {
        mediaPlayer.addVideoAPITelemetryListener(videoAPITelemetryListener);
    }
}
