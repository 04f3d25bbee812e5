// Stand-in for com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector of ExoPlayer's
// media session extension (extension-mediasession 2.14.2), which Maven Central does not serve.
// Plain stand-in: it mirrors the player's playing state and position into the media session and
// passes the session's play, pause, seek and stop commands to the player; the queue navigator
// describes the current window as the session's metadata.
package com.google.android.exoplayer2.ext.mediasession;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.media.MediaDescriptionCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;

public final class MediaSessionConnector {

    /**
     * Prepares the player for playback requests of the session (the stand-in asks nothing of it).
     */
    public interface PlaybackPreparer {
    }

    /**
     * Describes the player's windows to the media session.
     */
    public interface QueueNavigator {
        /**
         * This stub's navigator has only this method, which the connector calls for the current
         * window's metadata; the library's interface instead covers skipping and queue actions,
         * with getMediaDescription on its timeline-based navigator.
         */
        MediaDescriptionCompat getMediaDescription(Player player, int windowIndex);
    }

    /**
     * Fewer actions than the library's default set, which also offers fast forward, rewind, repeat
     * and shuffle; this stub has no session callbacks for those.
     */
    private static final long ACTIONS = PlaybackStateCompat.ACTION_PLAY
            | PlaybackStateCompat.ACTION_PAUSE
            | PlaybackStateCompat.ACTION_PLAY_PAUSE
            | PlaybackStateCompat.ACTION_SEEK_TO
            | PlaybackStateCompat.ACTION_STOP;

    public final MediaSessionCompat mediaSession;

    @Nullable
    private Player player;
    @Nullable
    private PlaybackPreparer playbackPreparer;
    @Nullable
    private QueueNavigator queueNavigator;

    private final Player.EventListener playerListener = new Player.EventListener() {
        @Override
        public void onPlaybackStateChanged(int state) {
            invalidateMediaSessionPlaybackState();
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            invalidateMediaSessionPlaybackState();
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            invalidateMediaSessionPlaybackState();
            invalidateMediaSessionMetadata();
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            invalidateMediaSessionMetadata();
        }
    };

    private final MediaSessionCompat.Callback sessionCallback = new MediaSessionCompat.Callback() {
        @Override
        public void onPlay() {
            if (player != null) {
                player.play();
            }
        }

        @Override
        public void onPause() {
            if (player != null) {
                player.pause();
            }
        }

        @Override
        public void onSeekTo(long positionMs) {
            if (player != null) {
                player.seekTo(positionMs);
            }
        }

        @Override
        public void onStop() {
            if (player != null) {
                player.stop();
            }
        }
    };

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
    }

    /**
     * The preparer is stored but never called in this stub, unlike the library, which asks it for
     * its prepare actions and passes the session's prepare requests to it.
     */
    public void setPlaybackPreparer(@Nullable PlaybackPreparer playbackPreparer) {
        this.playbackPreparer = playbackPreparer;
    }

    public void setQueueNavigator(@Nullable QueueNavigator queueNavigator) {
        this.queueNavigator = queueNavigator;
        invalidateMediaSessionMetadata();
    }

    /**
     * Connects the session to the player, or disconnects it with null.
     */
    public void setPlayer(@Nullable Player player) {
        if (this.player != null) {
            this.player.removeListener(playerListener);
        }
        this.player = player;
        if (player != null) {
            player.addListener(playerListener);
            mediaSession.setCallback(sessionCallback, new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper()));
        } else {
            mediaSession.setCallback(null);
        }
        invalidateMediaSessionPlaybackState();
        invalidateMediaSessionMetadata();
    }

    private void invalidateMediaSessionPlaybackState() {
        final PlaybackStateCompat.Builder builder = new PlaybackStateCompat.Builder();
        if (player == null) {
            builder.setActions(0).setState(PlaybackStateCompat.STATE_NONE, 0, 0);
        } else {
            builder.setActions(ACTIONS).setState(
                    toSessionState(player.getPlaybackState(), player.getPlayWhenReady()),
                    player.getCurrentPosition(),
                    player.getPlaybackParameters().speed);
        }
        mediaSession.setPlaybackState(builder.build());
    }

    private void invalidateMediaSessionMetadata() {
        if (player == null || queueNavigator == null || player.getCurrentTimeline().isEmpty()) {
            return;
        }
        final MediaDescriptionCompat description =
                queueNavigator.getMediaDescription(player, player.getCurrentWindowIndex());
        final MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        if (description.getMediaId() != null) {
            builder.putString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID, description.getMediaId());
        }
        if (description.getTitle() != null) {
            builder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, description.getTitle());
        }
        if (description.getDescription() != null) {
            builder.putText(MediaMetadataCompat.METADATA_KEY_DISPLAY_DESCRIPTION, description.getDescription());
        }
        mediaSession.setMetadata(builder.build());
    }

    private static int toSessionState(int playbackState, boolean playWhenReady) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                return playWhenReady ? PlaybackStateCompat.STATE_BUFFERING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_READY:
                return playWhenReady ? PlaybackStateCompat.STATE_PLAYING : PlaybackStateCompat.STATE_PAUSED;
            case Player.STATE_ENDED:
                return PlaybackStateCompat.STATE_STOPPED;
            case Player.STATE_IDLE:
            default:
                return PlaybackStateCompat.STATE_NONE;
        }
    }
}
