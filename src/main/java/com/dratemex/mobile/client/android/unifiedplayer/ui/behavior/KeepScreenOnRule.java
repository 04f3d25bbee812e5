package com.dratemex.mobile.client.android.unifiedplayer.ui.behavior;

import android.app.Activity;

import com.dratemex.mobile.client.android.mediaitemprovider.data.BreakItem;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.PlaybackParameters;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.data.StreamSyncData;
import com.dratemex.mobile.client.android.player.error.VDMSPlayerError;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListenerKt;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.YVideoScreenOnManager;
import com.dratemex.mobile.client.android.player.ui.behaviors.FragmentLifecycleTracker;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity's screen on while the bound player is playing and releases it when playback
 * pauses or the player is unbound.
 */
public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.Rule {
    private final Activity activity;
    private VDMSPlayer player;
    private final YVideoScreenOnManager screenManager;
    private final PlaybackListener playbackListener;

    public KeepScreenOnRule(Activity activity) {
        this.activity = activity;
        this.screenManager = YVideoScreenOnManager.getInstance();
        this.playbackListener = new PlaybackListener();
    }

    @Override
    public void onViewAttachedToWindow(PlayerView view) {
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView view) {
    }

    /**
     * Moves the screen-on state from the old player to the new one, so a swap never leaves the
     * screen locked on by a player that is no longer listened to.
     */
    @Override
    public void bind(VDMSPlayer player) {
        // The listener must be removed before the field is replaced, or the old player would keep
        // toggling the screen for this rule.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);

            // Only a playing player turned the screen on, so only then is it turned off; an idle
            // old player leaves the current state alone.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(false);
            }
        }

        this.player = player;

        // Passing null only unbinds; no listener is added and the screen state is not touched
        // again.
        if (this.player != null) {
            this.player.addPlaybackEventListener(playbackListener);

            // A player that is already playing fires no new onPlaying, so the screen is turned on
            // here directly.
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(true);
            }
        }
    }

    /**
     * True asks the shared manager to keep the screen on for this activity, false to release it.
     */
    private void toggleScreen(boolean toggle) {
        screenManager.toggleKeepScreenOn(activity, toggle);
    }

    /**
     * Fragment lifecycle calls are forwarded to the tracker keyed by this rule, so it can pair
     * pause and resume with this instance.
     */
    @Override
    public void setFragmentRef(WeakReference f) {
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

    /**
     * This rule never blocks playback.
     */
    @Override
    public boolean videoCanPlay() {
        return true;
    }

    /**
     * Only onPlaying and onPaused change the screen; every other event is passed to the default
     * handlers so behaviour there is unchanged.
     */
    private class PlaybackListener implements PlaybackEventListener {
        @Override
        public void onAudioChanged(long l, float f1, float f2) {
            PlaybackEventListenerKt.onAudioChanged(this, l, f1, f2);
        }

        @Override
        public void onCachedPlaylistAvailable(boolean z) {
            PlaybackEventListenerKt.onCachedPlaylistAvailable(this, z);
        }

        @Override
        public void onContentChanged(int i, MediaItem item, BreakItem item1) {
            PlaybackEventListenerKt.onContentChanged(this, i, item, item1);
        }

        @Override
        public void onContentSkipped(MediaItem item, MediaItem item1) {
            PlaybackEventListenerKt.onContentSkipped(this, item, item1);
        }

        @Override
        public void onFatalErrorRetry() {
            PlaybackEventListenerKt.onFatalErrorRetry(this);
        }

        @Override
        public void onFrame() {
            PlaybackEventListenerKt.onFrame(this);
        }

        @Override
        public void onIdle() {
            PlaybackEventListenerKt.onIdle(this);
        }

        @Override
        public void onInitialized() {
            PlaybackEventListenerKt.onInitialized(this);
        }

        @Override
        public void onInitializing() {
            PlaybackEventListenerKt.onInitializing(this);
        }

        @Override
        public void onLightRayEnabled(boolean z) {
            PlaybackEventListenerKt.onLightRayEnabled(this, z);
        }

        @Override
        public void onLightRayError(String s) {
            PlaybackEventListenerKt.onLightRayError(this, s);
        }

        /**
         * Pausing releases the keep-screen-on request.
         */
        @Override
        public void onPaused() {
            toggleScreen(false);
        }

        @Override
        public void onPlayComplete() {
            PlaybackEventListenerKt.onPlayComplete(this);
        }

        @Override
        public void onPlayIncomplete() {
            PlaybackEventListenerKt.onPlayIncomplete(this);
        }

        @Override
        public void onPlayIncomplete(MediaItem item, BreakItem item1) {
            PlaybackEventListenerKt.onPlayIncomplete(this, item, item1);
        }

        @Override
        public void onPlayInterrupted() {
            PlaybackEventListenerKt.onPlayInterrupted(this);
        }

        @Override
        public void onPlayRequest() {
            PlaybackEventListenerKt.onPlayRequest(this);
        }

        @Override
        public void onPlaybackBegun() {
            PlaybackEventListenerKt.onPlaybackBegun(this);
        }

        @Override
        public void onPlaybackFatalErrorEncountered(String s, String s1) {
            PlaybackEventListenerKt.onPlaybackFatalErrorEncountered(this, s, s1);
        }

        @Override
        public void onPlaybackNonFatalErrorEncountered(String s, String s1) {
            PlaybackEventListenerKt.onPlaybackNonFatalErrorEncountered(this, s, s1);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters parameters) {
            PlaybackEventListenerKt.onPlaybackParametersChanged(this, parameters);
        }

        @Override
        public void onPlayerErrorEncountered(VDMSPlayerError e) {
            PlaybackEventListenerKt.onPlayerErrorEncountered(this, e);
        }

        @Override
        public void onPlayerSizeAvailable(long l, long l1) {
            PlaybackEventListenerKt.onPlayerSizeAvailable(this, l, l1);
        }

        /**
         * Playing asks for the screen to stay on.
         */
        @Override
        public void onPlaying() {
            toggleScreen(true);
        }

        @Override
        public void onPrepared() {
            PlaybackEventListenerKt.onPrepared(this);
        }

        @Override
        public void onPreparing() {
            PlaybackEventListenerKt.onPreparing(this);
        }

        @Override
        public void onRenderedFirstFrame() {
            PlaybackEventListenerKt.onRenderedFirstFrame(this);
        }

        @Override
        public void onSizeAvailable(long l, long l1) {
            PlaybackEventListenerKt.onSizeAvailable(this, l, l1);
        }

        @Override
        public void onStreamSyncDataLoaded(StreamSyncData data) {
            PlaybackEventListenerKt.onStreamSyncDataLoaded(this, data);
        }

        @Override
        public void onStreamSyncDataRendered(StreamSyncData data) {
            PlaybackEventListenerKt.onStreamSyncDataRendered(this, data);
        }
    }
}
