/*
 * Keeps the host activity's screen awake while the bound player is playing. bind() moves a single
 * playback listener from the previous player to the new one and syncs the screen flag with
 * whichever player is already playing. After that, only the listener's onPlaying and onPaused
 * callbacks change the flag, through toggleScreen and the shared screen-on manager. Fragment
 * lifecycle calls are forwarded to FragmentLifecycleTracker with this rule as the key.
 */
package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior;

import android.app.Activity;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.YVideoScreenOnManager;
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentLifecycleTracker;

import java.lang.ref.WeakReference;

/**
 * Rule plugged into AutoManagedPlayerViewBehavior. It tracks one player at a time, the one last
 * passed to bind.
 */
public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.Rule {
    private final Activity activity;
    /**
     * Null until bind is first called, and null again after bind(null).
     */
    private VDMSPlayer player;
    private final YVideoScreenOnManager screenManager;
    /**
     * One listener instance is reused for every bound player, so removePlaybackEventListener can
     * detach the same object that was added.
     */
    private final PlaybackListener playbackListener;

    public KeepScreenOnRule(Activity activity) {
        this.activity = activity;
        // The manager comes from getInstance rather than being created per rule, and every toggle
        // passes this rule's activity.
        this.screenManager = YVideoScreenOnManager.getInstance();
        this.playbackListener = new PlaybackListener();
    }

    /**
     * Attach and detach are ignored because the screen flag follows playback events only.
     */
    @Override
    public void onViewAttachedToWindow(PlayerView view) {
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView view) {
    }

    /**
     * Rebinding to another player, or passing null to unbind, first undoes the effects of the
     * previous player.
     */
    @Override
    public void bind(VDMSPlayer player) {
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);

            // The previous player may have switched the screen on through onPlaying. Without this
            // release the flag would stay set after the listener is removed, since no onPaused
            // would arrive.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(false);
            }
        }

        this.player = player;

        if (this.player != null) {
            this.player.addPlaybackEventListener(playbackListener);

            // A player that is already playing when bound sends no new onPlaying event, so the
            // flag is set here directly.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(true);
            }
        }
    }

    /**
     * Every screen change in this class goes through here, with true to keep the screen on and
     * false to release it.
     */
    private void toggleScreen(boolean toggle) {
        screenManager.toggleKeepScreenOn(activity, toggle);
    }

    @Override
    public void setFragmentRef(WeakReference f) {
        // The rule itself is the tracker key, so pause and resume below must be called on the same
        // instance.
        FragmentLifecycleTracker.setFragmentReference(this, f);
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleTracker.pause(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleTracker.resume(this);
    }

    @Override
    public boolean videoCanPlay() {
        // This rule never blocks playback; it only reacts to it.
        return true;
    }

    /**
     * Inner class so its callbacks can reach toggleScreen on the enclosing rule.
     */
    private class PlaybackListener implements PlaybackEventListener {
        @Override
        public void onAudioChanged(long volume, float audioForwardSpeed, float audioForwardPitch) {
            // Callbacks that only call the interface default leave the screen flag unchanged. Only
            // onPaused and onPlaying act.
            PlaybackEventListener.super.onAudioChanged(volume, audioForwardSpeed, audioForwardPitch);
        }

        @Override
        public void onCachedPlaylistAvailable(boolean running) {
            PlaybackEventListener.super.onCachedPlaylistAvailable(running);
        }

        @Override
        public void onContentChanged(int contentType, MediaItem mediaItem, BreakItem breakItem) {
            PlaybackEventListener.super.onContentChanged(contentType, mediaItem, breakItem);
        }

        @Override
        public void onContentSkipped(MediaItem from, MediaItem to) {
            PlaybackEventListener.super.onContentSkipped(from, to);
        }

        @Override
        public void onFatalErrorRetry() {
            PlaybackEventListener.super.onFatalErrorRetry();
        }

        @Override
        public void onFrame() {
            PlaybackEventListener.super.onFrame();
        }

        @Override
        public void onIdle() {
            PlaybackEventListener.super.onIdle();
        }

        @Override
        public void onInitialized() {
            PlaybackEventListener.super.onInitialized();
        }

        @Override
        public void onInitializing() {
            PlaybackEventListener.super.onInitializing();
        }

        @Override
        public void onLightRayEnabled(boolean enabled) {
            PlaybackEventListener.super.onLightRayEnabled(enabled);
        }

        @Override
        public void onLightRayError(String message) {
            PlaybackEventListener.super.onLightRayError(message);
        }

        @Override
        public void onPaused() {
            // Pausing releases the flag. Completion, errors and idle events leave it as it is.
            toggleScreen(false);
        }

        @Override
        public void onPlayComplete() {
            PlaybackEventListener.super.onPlayComplete();
        }

        @Override
        public void onPlayIncomplete() {
            PlaybackEventListener.super.onPlayIncomplete();
        }

        @Override
        public void onPlayIncomplete(MediaItem idleMediaItem, BreakItem idleBreakItem) {
            PlaybackEventListener.super.onPlayIncomplete(idleMediaItem, idleBreakItem);
        }

        @Override
        public void onPlayInterrupted() {
            PlaybackEventListener.super.onPlayInterrupted();
        }

        @Override
        public void onPlayRequest() {
            PlaybackEventListener.super.onPlayRequest();
        }

        @Override
        public void onPlaybackBegun() {
            PlaybackEventListener.super.onPlaybackBegun();
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String errorCode, String errorMessage) {
            PlaybackEventListener.super.onPlaybackFatalErrorEncountered(errorCode, errorMessage);
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String errorCode, String errorMessage) {
            PlaybackEventListener.super.onPlaybackNonFatalErrorEncountered(errorCode, errorMessage);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            PlaybackEventListener.super.onPlaybackParametersChanged(parameters);
        }

        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError e) {
            PlaybackEventListener.super.onPlayerErrorEncountered(e);
        }

        @Override
        public void onPlayerSizeAvailable(long width, long height) {
            PlaybackEventListener.super.onPlayerSizeAvailable(width, height);
        }

        @Override
        public void onPlaying() {
            // Each playing event sets the flag again. For example, play, pause and play produce
            // true, false, true.
            toggleScreen(true);
        }

        @Override
        public void onPrepared() {
            PlaybackEventListener.super.onPrepared();
        }

        @Override
        public void onPreparing() {
            PlaybackEventListener.super.onPreparing();
        }

        @Override
        public void onRenderedFirstFrame() {
            PlaybackEventListener.super.onRenderedFirstFrame();
        }

        @Override
        public void onSizeAvailable(long width, long height) {
            PlaybackEventListener.super.onSizeAvailable(width, height);
        }

        @Override
        public void onStreamSyncDataLoaded(StreamSyncData data) {
            // Stream sync events are passed to the interface default and do not affect the screen.
            PlaybackEventListener.super.onStreamSyncDataLoaded(data);
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData data) {
            PlaybackEventListener.super.onStreamSyncDataRendered(data);
        }
    }
}
