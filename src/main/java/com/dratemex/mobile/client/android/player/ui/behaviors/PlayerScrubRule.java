/*
 * Blocks autoplay while the user scrubs the bound player. The rule listens to the shared
 * PlayerScrubManager for that player. Scrub start sets a flag, scrub end clears it, and
 * videoCanPlay returns its inverse. Rebinding moves the listener from the old player to the new
 * one.
 */
package com.dratemex.mobile.client.android.player.ui.behaviors;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.PlayerView;
import com.dratemex.mobile.client.android.player.ui.widget.PlayerScrubManager;

import java.lang.ref.WeakReference;

/**
 * A {@link AutoManagedPlayerViewBehavior.Rule} that prevents playback while scrub is in progress.
 */
public class PlayerScrubRule implements AutoManagedPlayerViewBehavior.Rule,
        PlayerScrubManager.PlayerScrubListener {

    private VDMSPlayer player;
    private PlayerScrubManager scrubManager;
    private boolean scrubbing;

    public PlayerScrubRule() {
        // The scrub manager is the shared instance, so listeners are registered per player.
        scrubManager = PlayerScrubManager.getInstance();
    }

    @Override
    public void bind(final VDMSPlayer player) {
        if (this.player != null) {
            // Stop listening to the old player first, so its scrub events can no longer change the
            // flag.
            scrubManager.removeListener(this.player, this);
        }
        this.player = player;
        // Reset the flag, so a scrub on the old player that never ended cannot block the new one.
        scrubbing = false;
        // Binding null only detaches; videoCanPlay then returns true.
        if (player != null) {
            scrubManager.addListener(player, this);
        }
    }

    @Override
    public void fragmentPaused() {
        FragmentLifecycleTracker.fragmentPaused(this);
    }

    @Override
    public void fragmentResumed() {
        FragmentLifecycleTracker.fragmentResumed(this);
    }

    @Override
    public void onViewAttachedToWindow(final PlayerView view) {
        // no-op
    }

    @Override
    public void onViewDetachedFromWindow(final PlayerView view) {
        // no-op
    }

    @Override
    public boolean videoCanPlay() {
        return !scrubbing;
    }

    @Override
    public void onScrubStart(final long from, final long to) {
        // Issues no pause itself; the flag is only read through videoCanPlay.
        scrubbing = true;
    }

    @Override
    public void onScrubProgress(final long from, final long to) {
        // no-op
    }

    @Override
    public void onScrubEnd(final long from, final long to) {
        scrubbing = false;
    }

    @Override
    public void setFragmentRef(WeakReference fragmentRef) {
        FragmentLifecycleTracker.setFragmentRef(this, fragmentRef);
    }


}
