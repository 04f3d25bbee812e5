/*
 * Keeps one shared registry that maps each player to its scrub listeners and passes start,
 * progress and end events on to them. The map holds players weakly, so a player that is no longer
 * referenced elsewhere drops its entry. Callers register with addListener before events are
 * dispatched. Each dispatch method does nothing for a player with no entry, and removing a
 * listener leaves the player's list in place.
 */
package com.dratemex.mobile.client.android.player.ui.widget;

import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.ui.util.WeakCopyOnWriteList;

import java.util.WeakHashMap;

/**
 * The class allowing to add and remove PlayerScrubListener per player and to dispatch
 * scrub events to them.
 */

public class PlayerScrubManager {
    /**
     * Created eagerly as the single shared instance; the private constructor prevents others.
     */
    private static final PlayerScrubManager instance = new PlayerScrubManager();
    private final WeakHashMap<VDMSPlayer, WeakCopyOnWriteList<PlayerScrubListener>> listenersByPlayer;

    private PlayerScrubManager() {
        this.listenersByPlayer = new WeakHashMap<>();
    }

    /**
     * Listener notified of scrub events for a player.
     */
    public interface PlayerScrubListener {
        void onScrubStart(long position, long max);

        void onScrubEnd(long position, long max);

        void onScrubProgress(long progress, long max);
    }

    public static PlayerScrubManager getInstance() {
        return instance;
    }

    public void addListener(VDMSPlayer player, PlayerScrubListener scrubListener) {
        // Creates the per-player list on first registration, so later adds for that player share
        // it.
        if (!this.listenersByPlayer.containsKey(player)) {
            this.listenersByPlayer.put(player, new WeakCopyOnWriteList<PlayerScrubListener>());
        }
        this.listenersByPlayer.get(player).addStrong(scrubListener);
    }

    public void onScrubEnd(VDMSPlayer player, long position, long max) {
        if (!this.listenersByPlayer.containsKey(player)) {
            return;
        }
        // Every listener yielded by iteratorStrong receives the same position and max values.
        for (final PlayerScrubListener scrubListener : this.listenersByPlayer
                .get(player)
                .iteratorStrong()
        ) {
            scrubListener.onScrubEnd(position, max);
        }
    }

    public void onScrubProgress(VDMSPlayer player, long progress, long max) {
        if (!this.listenersByPlayer.containsKey(player)) {
            return;
        }
        for (final PlayerScrubListener scrubListener : this.listenersByPlayer
                .get(player)
                .iteratorStrong()
        ) {
            scrubListener.onScrubProgress(progress, max);
        }
    }

    public void onScrubStart(VDMSPlayer player, long position, long max) {
        if (!this.listenersByPlayer.containsKey(player)) {
            return;
        }
        for (final PlayerScrubListener scrubListener : this.listenersByPlayer
                .get(player)
                .iteratorStrong()
        ) {
            scrubListener.onScrubStart(position, max);
        }
    }

    public void removeListener(VDMSPlayer player, PlayerScrubListener scrubListener) {
        if (this.listenersByPlayer.containsKey(player)) {
            this.listenersByPlayer.get(player).removeStrong(scrubListener);
        }
    }
}
