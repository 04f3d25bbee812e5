/*
 * Coordinates a player view's playback through a list of rules. Binding, attach and detach, and
 * fragment pause and resume are forwarded to every registered rule. AutoPlayControls starts
 * playback only when every rule's videoCanPlay agrees. The behavior also listens to the bound
 * player's telemetry to record on the current media item whether the user paused it, and play
 * respects that flag. When concurrent playback is not allowed, the shared PlayerRepository decides
 * whether another player already holds playback.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.dratemex.mobile.client.android.analytics.TelemetryListener;
import com.dratemex.mobile.client.android.analytics.events.player.PlayRequestedEvent;
import com.dratemex.mobile.client.android.analytics.events.player.TelemetryEvent;
import com.dratemex.mobile.client.android.analytics.events.playerui.PlayPauseTapEvent;
import com.dratemex.mobile.client.android.mediaitemprovider.data.MediaItem;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerRepository;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.PlayerViewBehavior;
import com.dratemex.mobile.client.android.player.ui.util.MediaItemInteractionUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The behavior for a self-managed player view whose playback is controlled by registered rules.
 */
@SuppressWarnings("unused")
public class AutoManagedPlayerViewBehavior extends PlayerViewBehavior implements TelemetryListener {

    static final String TAG = "AutoManagedPVBehavior";
    private final List<Rule> rules;
    /**
     * A single repository shared by all behaviors, queried for whether any other player is
     * playing.
     */
    private final PlayerRepository playerRepository = PlayerRepository.INSTANCE;
    /**
     * Kept so that rules registered later receive the current fragment reference.
     */
    private WeakReference<Fragment> currentFragmentRef;
    private VDMSPlayer vdmsPlayer;
    protected AutoPlayControls autoPlayControls;

    public AutoManagedPlayerViewBehavior(@NonNull PlayerView view, AttributeSet attributeSet) {
        this(view, attributeSet, null);
    }

    public AutoManagedPlayerViewBehavior(
            @NonNull PlayerView view, AttributeSet attributeSet, WeakReference<Fragment> currentFragmentRef) {
        super(view, attributeSet, currentFragmentRef);

        rules = new ArrayList<>();
        this.currentFragmentRef = currentFragmentRef;
        autoPlayControls = new AutoPlayControls();
    }

    @Override
    @CallSuper
    public void bind(@Nullable VDMSPlayer vdmsPlayer) {
        // After super runs, the telemetry listener moves from the old player to the new one, so
        // events from a replaced player are no longer handled.
        super.bind(vdmsPlayer);

        if (this.vdmsPlayer != null) {
            this.vdmsPlayer.removeTelemetryListener(this);
        }

        this.vdmsPlayer = vdmsPlayer;
        // Rules are rebound even with null, so they release the previous player.
        for (Rule rule : rules) {
            rule.bind(vdmsPlayer);
        }

        if (vdmsPlayer == null) {
            return;
        }
        vdmsPlayer.addTelemetryListener(this);

        // The preload hook runs only for a non-null player, after listeners are in place, and does
        // nothing by default.
        ensurePreload(vdmsPlayer);
    }

    @Override
    public void fragmentPaused() {
        for (Rule rule : rules) {
            rule.fragmentPaused();
        }
    }

    @Override
    public void fragmentResumed() {
        for (Rule rule : rules) {
            rule.fragmentResumed();
        }
    }

    protected void ensurePreload(@NonNull VDMSPlayer vdmsPlayer) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        for (Rule rule : rules) {
            rule.onViewAttachedToWindow(playerView);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        for (Rule rule : rules) {
            rule.onViewDetachedFromWindow(playerView);
        }
    }

    @Override
    public void onEvent(TelemetryEvent event) {
        MediaItem item = vdmsPlayer == null ? null :vdmsPlayer.getCurrentMediaItem();

        // Items without custom info carry no user-paused flag, so telemetry is ignored for them.
        if (item == null || item.getCustomInfo() == null) {
            return;
        }

        if (event instanceof PlayPauseTapEvent) {
            final boolean action = ((PlayPauseTapEvent) event).getAction();
            // A pause tap (action false) sets the user-paused flag; a play tap clears it.
            if (!action) {
                MediaItemInteractionUtil.setUserPaused(item, true);
            } else {
                MediaItemInteractionUtil.setUserPaused(item, false);
            }
        } else if (event instanceof PlayRequestedEvent) {
            if (!MediaItemInteractionUtil.isUserPaused(item)) {
                MediaItemInteractionUtil.setUserPaused(item, false);
            }
        }
    }

    public void registerRule(@NonNull Rule rule) {
        rules.add(rule);
        // A rule registered late is brought to the current state in this order: fragment
        // reference, attach if the view is already in a window, then the current player, which may
        // be null.
        rule.setFragmentRef(currentFragmentRef);
        if (ViewCompat.isAttachedToWindow(playerView)) {
            rule.onViewAttachedToWindow(playerView);
        }
        rule.bind(vdmsPlayer);
    }

    public void resetRules() {
        // Each rule is unbound and loses its fragment reference. Detach is sent only while the
        // view is attached, matching when attach would have been delivered.
        for (Rule rule : rules) {
            rule.bind(null);
            rule.setFragmentRef(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }
        // The list is cleared after the loop, because removing entries during the for-each would
        // throw ConcurrentModificationException.
        rules.clear();
    }

    @Override
    public void setFragmentRef(WeakReference<Fragment> currentFragmentRef) {
        this.currentFragmentRef = currentFragmentRef;
        for (Rule rule : rules) {
            rule.setFragmentRef(currentFragmentRef);
        }
    }

    public void unregisterRule(@NonNull Rule rule) {
        // Rules that are not registered are ignored. A removed rule is torn down the same way as
        // in resetRules.
        if (rules.remove(rule)) {
            rule.bind(null);
            rule.setFragmentRef(null);
            if (ViewCompat.isAttachedToWindow(playerView)) {
                rule.onViewDetachedFromWindow(playerView);
            }
        }
    }

    /**
     * A rule is a special behavior that's used to instruct the behavior when to trigger which playback state change (pause, resume, etc.)
     */
    public interface Rule {
        void bind(VDMSPlayer vdmsPlayer);

        void onViewAttachedToWindow(PlayerView playerView);

        void onViewDetachedFromWindow(PlayerView playerView);

        /**
         * Called when the hosting fragment is paused; {@link #fragmentResumed()} is called when
         * it is resumed again.
         */
        default void fragmentPaused() {
        }

        default void fragmentResumed() {
        }

        default void setFragmentRef(WeakReference<Fragment> currentFragmentRef) {
        }

        /**
         * Gatekeeper for whether a requested video can be played.
         *
         * @return true if this rule allows playback to start
         */
        boolean videoCanPlay();
    }

    /**
     * Being an inner class, it reads the behavior's current vdmsPlayer and rules at each call
     * rather than capturing them.
     */
    public class AutoPlayControls {
        // Checks whether no other player in the repository is currently playing.
        private boolean isPlayerFree(VDMSPlayer player) {
            boolean isThisPlayerFree = !playerRepository.isAnyoneElsePlaying(player);
            return isThisPlayerFree;
        }

        private void requestPlaybackSlot(VDMSPlayer player) {
            if (player == null) return;

            if (player.getEngineState().inPlayingState()) {
                return;
            }

            if (playerRepository.isConcurrentVideoPlaybackAllowed()) {
                return;
            }

            isPlayerFree(player);
        }

        public void play() {
            VDMSPlayer player = vdmsPlayer;
            MediaItem item = player == null ? null : player.getCurrentMediaItem();
            // A user pause wins over every automatic play request until a play tap clears the
            // flag.
            boolean userPaused = item != null && item.getCustomInfo() != null && MediaItemInteractionUtil.isUserPaused(item);
            if (userPaused) {
                return;
            }
            // Play needs a bound player that is neither playing nor in error, plus either
            // concurrent playback allowed or no other player playing. For example, with
            // concurrency off and another player playing, the else branch runs instead.
            if (player != null && !player.getEngineState().inPlayingState()
                    && !player.getEngineState().inErrorState()
                    && (playerRepository.isConcurrentVideoPlaybackAllowed() || isPlayerFree(player))) {
                // Any single rule returning false vetoes this play request, and the method returns
                // without retrying.
                for (Rule rule : rules) {
                    if (!rule.videoCanPlay()) {
                        return;
                    }
                }
                player.play();
            } else {
                requestPlaybackSlot(player);
            }
        }

        public void pause() {
            VDMSPlayer player = vdmsPlayer;
            // An engine already in the paused state is left alone, so no redundant pause is
            // issued.
            if (player != null && !player.getEngineState().inPausedState()) {
                player.pause();
            }
        }
    }

    public AutoPlayControls getAutoPlayControls() {
        return autoPlayControls;
    }
}
