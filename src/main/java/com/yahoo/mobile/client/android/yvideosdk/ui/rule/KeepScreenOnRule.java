/*
 * Keeps the host Activity's screen on while the bound player is playing and lets it turn off when
 * playback pauses. bind moves the playback listener from the old player to the new one. It also
 * corrects the screen state right away, because a player that is already playing sends no fresh
 * onPlaying event. After that, the inner listener toggles the screen on onPlaying and onPaused
 * events.
 */
package com.yahoo.mobile.client.android.yvideosdk.ui.rule;

import android.app.Activity;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.behaviors.AutoManagedPlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.behaviors.YVideoScreenOnManager;

public class KeepScreenOnRule implements AutoManagedPlayerViewBehavior.Rule {

    private final Activity activity;
    private final YVideoScreenOnManager screenManager;
    private final PlaybackListener playbackListener;

    private VDMSPlayer player;

    public KeepScreenOnRule(Activity activity) {
        // The manager comes from getInstance, so its screen-on state may be shared with other
        // rules.
        screenManager = YVideoScreenOnManager.getInstance();
        playbackListener = new PlaybackListener();
        this.activity = activity;
    }

    private void toggleScreen(final boolean keepOn) {
        screenManager.toggleKeepScreenOn(activity, keepOn);
    }

    @Override
    public void bind(final VDMSPlayer player) {
        // Unhook the outgoing player first so its later events cannot flip the screen for the new
        // one.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(false);
            }
        }
        // Passing null unbinds, leaving the screen off if it was on.
        this.player = player;
        if (this.player != null) {
            this.player.addPlaybackEventListener(playbackListener);
            if (this.player.getEngineState().inPlayingState()) {
                toggleScreen(true);
            }
        }
    }

    @Override
    public boolean videoCanPlay() {
        // This rule never blocks playback.
        return true;
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView playerView) {
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView playerView) {
    }

    private class PlaybackListener implements PlaybackEventListener {

        @Override
        public void onPaused() {
            toggleScreen(false);
        }

        @Override
        public void onPlaying() {
            toggleScreen(true);
        }
    }
}
