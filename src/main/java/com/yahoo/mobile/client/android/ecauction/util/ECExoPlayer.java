/*
 * Wraps a SimpleExoPlayer that a RendererBuilder creates when prepare() is called and hands back
 * through onRenderers. Surface, volume and seek position are kept in fields, so values set before
 * a player exists, or after release, are applied when the next one arrives. The object registers
 * itself as the player's event and video listener and forwards each callback to its own listeners.
 * release() saves the current position and drops the player, so a later prepare() builds a new
 * player that resumes there.
 */
package com.yahoo.mobile.client.android.ecauction.util;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Player of one video, built by a {@link RendererBuilder} when {@link #prepare()} is called. The
 * surface, volume and seek position set before that are applied once the player exists.
 */
public class ECExoPlayer implements Player.EventListener, VideoListener {

    /**
     * Builds the player and the media it plays, and hands both to
     * {@link #onRenderers(SimpleExoPlayer, MediaSource)}.
     */
    public interface RendererBuilder {
        void buildRenderers(ECExoPlayer player);

        void cancel();
    }

    public interface Listener {
        void onStateChanged(boolean playWhenReady, int playbackState);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
    }

    /**
     * Play, pause and position of the player, as a media controller sees them.
     */
    public class PlayerControl {

        public void start() {
            if (player != null) {
                player.setPlayWhenReady(true);
            }
        }

        public void pause() {
            if (player != null) {
                player.setPlayWhenReady(false);
            }
        }

        public boolean isPlaying() {
            // Reports playWhenReady, so it is true while buffering as well, and false after pause
            // or while no player exists.
            return player != null && player.getPlayWhenReady();
        }

        public int getCurrentPosition() {
            // The position in milliseconds, narrowed to int.
            return (int) ECExoPlayer.this.getCurrentPosition();
        }
    }

    private final RendererBuilder rendererBuilder;
    /**
     * A copy-on-write list lets listeners be added or removed while a callback is being forwarded;
     * each loop walks a snapshot.
     */
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private final PlayerControl playerControl = new PlayerControl();

    private SimpleExoPlayer player;
    private Surface surface;
    private float volume = 1.0f;
    /**
     * Holds the last requested seek or the position saved by release. getCurrentPosition returns
     * it while there is no player, and onRenderers applies it.
     */
    private long pendingPosition = 0L;

    public ECExoPlayer(RendererBuilder rendererBuilder) {
        this.rendererBuilder = rendererBuilder;
    }

    public PlayerControl getPlayerControl() {
        return playerControl;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (player != null) {
            player.setVideoSurface(surface);
        }
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume);
        }
    }

    /**
     * Builds the player through the renderer builder; a player already built is kept.
     */
    public void prepare() {
        // player is set only in onRenderers, so this guard takes effect only after the builder has
        // delivered a player.
        if (player == null) {
            rendererBuilder.buildRenderers(this);
        }
    }

    /**
     * Called by the renderer builder with the player and the media to play.
     */
    public void onRenderers(SimpleExoPlayer player, MediaSource mediaSource) {
        this.player = player;
        // Listeners are attached before prepare() so that the state changes it causes are
        // forwarded.
        player.addListener(this);
        player.addVideoListener(this);
        player.setVideoSurface(surface);
        player.setVolume(volume);
        player.setMediaSource(mediaSource);
        // Seeking before prepare starts playback at the pending position: 0 on a first play, or
        // the position saved by release.
        player.seekTo(pendingPosition);
        player.prepare();
    }

    public void seekTo(long positionMs) {
        // Also stored while a player exists, so it always reflects the latest requested seek.
        pendingPosition = positionMs;
        if (player != null) {
            player.seekTo(positionMs);
        }
    }

    public long getCurrentPosition() {
        return player == null ? pendingPosition : player.getCurrentPosition();
    }

    public void release() {
        // Called whether or not a player was built.
        rendererBuilder.cancel();
        if (player != null) {
            // Saved before the player is released so that the next prepare resumes at this
            // position.
            pendingPosition = player.getCurrentPosition();
            player.removeListener(this);
            player.removeVideoListener(this);
            player.release();
            player = null;
        }
        // The surface is dropped too, so setSurface must be called again for video to show after
        // the next prepare; volume is kept.
        surface = null;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for (Listener listener : listeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for (Listener listener : listeners) {
            listener.onError(error);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        for (Listener listener : listeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }
}
