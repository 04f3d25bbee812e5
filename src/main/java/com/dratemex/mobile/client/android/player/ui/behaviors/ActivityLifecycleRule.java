/*
 * Pauses and resumes playback in step with the activity that hosts the player view. While the view
 * is attached, callbacks registered on the Application send every activity's events to the three
 * IfSameActivity helpers. Those helpers compare the activity with the one found from the view's
 * context. A pause for the background sets resumePending, and the next start or resume of the same
 * activity clears it and calls play. The foreground flag answers videoCanPlay, and a listener on
 * the bound player re-pauses playback that starts while backgrounded.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.app.Activity;
import android.app.Application;
import android.os.Build;

import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.listeners.PlaybackEventListener;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.audio.AudioPlayerView;
import com.dratemex.mobile.client.android.player.ui.notification.NotificationServiceAction;
import com.dratemex.mobile.client.android.player.ui.util.ActivityUtil;

import java.lang.ref.WeakReference;

/**
 * This rule manages pausing/resuming upon application lifecycle events such as:
 * activity destroyed, activity stopped/started, activity paused/resumed.
 */
public class ActivityLifecycleRule implements AutoManagedPlayerViewBehavior.Rule {

    private final AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls;
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private final PlaybackEventListener.Base playbackListener;
    private final BackgroundAudioPreferenceManager audioPreferenceManager;
    private boolean foreground; // keep track of whether app is in foreground or background
    private boolean resumePending; // it tracks whether an autoplay should happen upon return to foreground.

    private VDMSPlayer player;
    private PlayerView playerView;

    public ActivityLifecycleRule(AutoManagedPlayerViewBehavior.AutoPlayControls autoPlayControls, BackgroundAudioPreferenceManager audioPreferenceManager) {
        // From API 24, start and stop also drive resume and pause, and picture-in-picture is
        // checked on pause. Earlier versions react only to pause and resume.
        this.lifecycleCallbacks = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                new PostApi24LifecycleCallbacks()
                : new PreApi24LifecycleCallbacks();
        playbackListener = new PauseOnPlayingListener();
        // Starts in the foreground so playback is allowed before any activity callback arrives.
        foreground = true;
        resumePending = false;
        this.autoPlayControls = autoPlayControls;
        this.audioPreferenceManager = audioPreferenceManager;
    }

    private void removeNotificationIfSameActivity(Activity activity) {
        // Each helper dereferences playerView, so it relies on callbacks arriving only between
        // attach and detach, while the field is set.
        boolean mine = ActivityUtil.scanForActivity(playerView.getContext()) == activity;

        if (mine && playerView.getPlayerViewBehavior() != null) {
            // The notification is removed only when the host activity itself is destroyed.
            playerView.getPlayerViewBehavior().getCurrentPlaybackUseCase()
                    .dispatchNotificationServiceAction(playerView.getContext(),
                            NotificationServiceAction.RemoveNotification.INSTANCE);
        }
    }

    private void resumeIfSameActivity(Activity activity) {
        boolean mine = ActivityUtil.scanForActivity(playerView.getContext()) == activity;

        if (mine) {
            foreground = true;
            // resumePending is set only when the player was playing at pause time, so a player
            // that was already paused is not started here.
            if (player != null && resumePending) {
                resumePending = false;
                player.play();
            }
        }
        else {
            resumePending = false; // don't activate in background

            // another activity came forward: pause this view's player if it is not the bound one
            if (playerView.getPlayer() != null && player != playerView.getPlayer()) {
                playerView.getPlayer().pause();
                foreground = false;
            }
        }
    }

    private void pauseIfSameActivity(Activity activity) {
        boolean mine = ActivityUtil.scanForActivity(playerView.getContext()) == activity;

        if (mine) {
            // With background audio enabled, or for an audio player view, playback continues and
            // the activity still counts as foreground.
            if (shouldPauseForBackground() && !(playerView instanceof AudioPlayerView)) {
                resumePending = true;
                // Pausing goes through autoPlayControls, which skips the call when the engine is
                // already paused.
                autoPlayControls.pause();
                foreground = false;
            } else {
                foreground = true;
            }
        }
    }

    @Override
    public void bind(VDMSPlayer player) {
        // Moves the listener from the old player to the new one so only one player is observed. A
        // null player just drops the old listener.
        if (this.player != null) {
            this.player.removePlaybackEventListener(playbackListener);
        }

        this.player = player;
        if (player == null) {
            return;
        }
        this.player.addPlaybackEventListener(playbackListener);
    }

    @Override
    public void onViewAttachedToWindow(PlayerView v) {
        this.playerView = v;
        Application app = (Application)v.getContext().getApplicationContext();
        // Paired with the unregister on detach, so activity callbacks arrive only while playerView
        // is set.
        app.registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void onViewDetachedFromWindow(PlayerView v) {
        this.playerView = null;
        Application app = (Application)v.getContext().getApplicationContext();
        app.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    @Override
    public void fragmentPaused() {
        // Fragment pause and resume handling is delegated to FragmentLifecycleTracker, passing
        // this rule.
        FragmentLifecycleTracker.fragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleTracker.fragmentResumed(this);
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> currentFragmentRef) {
        FragmentLifecycleTracker.setFragmentRef(this, currentFragmentRef);
    }

    @Override
    public boolean videoCanPlay() {
        // Blocks automatic play while the host is treated as backgrounded.
        return foreground;
    }

    private boolean shouldPauseForBackground() {
        // True only when background audio is off and the bound player is actually playing.
        return (!audioPreferenceManager.isBackgroundAudioEnabled()
                && player != null && player.getEngineState().inPlayingState());
    }

    /**
     * Pauses playback that starts while the activity is not in the foreground and marks it
     * to be resumed once the activity is started again.
     */
    private class PauseOnPlayingListener extends PlaybackEventListener.Base {
        @Override
        public void onPlaying() {
            super.onPlaying();

            // Catches playback started by other code while backgrounded and defers it to the next
            // start or resume.
            if (!foreground) {
                resumePending = true;
                autoPlayControls.pause();
            }
        }
    }

    private class PreApi24LifecycleCallbacks extends BaseActivityLifecycleCallbacks {
        @Override
        public void onActivityPaused(Activity activity) {
            pauseIfSameActivity(activity);
        }
        @Override
        public void onActivityResumed(Activity activity) {
            resumeIfSameActivity(activity);
        }
        @Override
        public void onActivityDestroyed(Activity activity) {
            removeNotificationIfSameActivity(activity);
        }
    }

    @RequiresApi(Build.VERSION_CODES.N)
    private class PostApi24LifecycleCallbacks extends BaseActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed (Activity activity) {
            resumeIfSameActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            resumeIfSameActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // an activity in picture-in-picture mode keeps playing
            if (!activity.isInPictureInPictureMode()) {
                pauseIfSameActivity(activity);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Stopping pauses without the picture-in-picture check, so a stopped activity pauses
            // in either mode.
            pauseIfSameActivity(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            removeNotificationIfSameActivity(activity);
        }
    }
}
