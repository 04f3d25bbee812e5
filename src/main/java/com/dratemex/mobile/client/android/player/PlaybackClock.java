/*
 * Polls the player position on each clock tick and reports play-time changes, stalls and stall
 * timeouts to a single listener, timing a stall from the first tick on which the position stops
 * moving.
 */
package com.dratemex.mobile.client.android.player;

import com.dratemex.mobile.client.android.player.listeners.PlaybackPlayTimeChangedListener;
import com.dratemex.mobile.client.android.player.util.Clock;

public class PlaybackClock implements Clock.ClockEventListener {

    private VDMSPlayer player;
    private PlaybackPlayTimeChangedListener playTimeListener;
    private PlayerConfig playerConfig;
    private long lastPositionMs = -1;
    /**
     * -1 while the position is moving; set to wall-clock time on the first tick of a stall.
     */
    private long stallStartMs;

    public PlaybackClock(VDMSPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    /**
     * The listener must be set before ticks arrive, since it is called without a null check.
     */
    public void doRun() {
        long currentPositionMs = player.getCurrentPositionMs();
        if (lastPositionMs != currentPositionMs) {
            long durationMs = player.getDurationMs();
            playTimeListener.onPlayTimeChanged(currentPositionMs, durationMs);
            lastPositionMs = currentPositionMs;
            stallStartMs = -1;
        } else {
            // onStall fires on every unchanged tick, and once the stall reaches the timeout
            // onStallTimedOut fires on every tick after that too; with a 10000 ms timeout and a
            // stall starting at time T, the first timeout report comes on the first tick at or
            // after T plus 10000.
            playTimeListener.onStall();
            //remember when the stall began
            if(stallStartMs == -1) {
                stallStartMs = System.currentTimeMillis();
            }
            // Read on every tick, so a config passed to updatePlayerConfig applies to a stall
            // already under way.
            long videoStallTimeout = playerConfig.getVideoStallTimeout();
            long currentTimeStall = System.currentTimeMillis() - stallStartMs;
            if (currentTimeStall >= videoStallTimeout){
                playTimeListener.onStallTimedOut(videoStallTimeout, currentPositionMs, currentTimeStall);
            }
        }
    }
    public PlayerConfig getPlayerConfig() {
        return playerConfig;
    }

    @Override
    public void onTick(String id) {
      this.doRun();
    }

    public void setPlaybackPlayTimeChangedListener(PlaybackPlayTimeChangedListener playTimeListener) {
        this.playTimeListener = playTimeListener;
    }

    public void updatePlayerConfig(PlayerConfig config) {
        this.playerConfig = config;
    }
}
