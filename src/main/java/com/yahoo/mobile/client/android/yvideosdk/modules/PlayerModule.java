/*
 * Holds a VDMSPlayer and its PlayerConfig and provides two clocks from them: a general Clock and a
 * PlaybackClock built on the player and config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;
import com.dratemex.mobile.client.android.player.PlayerConfig;
import com.dratemex.mobile.client.android.player.VDMSPlayer;
import com.dratemex.mobile.client.android.player.util.Clock;

import dagger.Module;
import dagger.Provides;

@Module
public class PlayerModule {

    private VDMSPlayer player;
    private PlayerConfig playerConfig;

    public PlayerModule(VDMSPlayer player, PlayerConfig playerConfig) {
        this.player = player;
        this.playerConfig = playerConfig;
    }

    @Provides
    Clock provideClock() {
        // Each call makes a new Clock named "MediaClock" with 250L as its second argument; there
        // is no scope annotation, so injections do not share it.
        return new Clock("MediaClock", 250L);
    }

    @Provides
    PlaybackClock providePlaybackClock() {
        // Not scoped, so each request creates a new PlaybackClock over the same player and config
        // passed to the constructor.
        return new PlaybackClock(player, playerConfig);
    }
}
