/*
 * Accumulates watched milliseconds from play-time updates, after first passing each update to the
 * superclass.
 */
package com.dratemex.mobile.client.android.player.listeners;

import com.dratemex.mobile.client.android.player.VDMSPlayerImpl;

public class WatchDurationListener extends PlaybackPlayTimeChangedListener.Base {
    private final VDMSPlayerImpl player;
    private long watchedMs;

    public WatchDurationListener(VDMSPlayerImpl player) {
        this.player = player;
    }

    @Override
    public void onPlayTimeChanged(long currentPositionMs, long totalDurationMs) {
        super.onPlayTimeChanged(currentPositionMs, totalDurationMs);
        // Each qualifying update adds a fixed 1000, whatever the real gap between calls: updates
        // at 1000, 2000 and 3000 while playing give 3000, and one at 999 adds nothing.
        if (currentPositionMs >= 1000 && player.getEngineState().inPlayingState()) {
            watchedMs += 1000;
        }
    }

    public long getDurationWatchedMs() {
        return watchedMs;
    }
}
