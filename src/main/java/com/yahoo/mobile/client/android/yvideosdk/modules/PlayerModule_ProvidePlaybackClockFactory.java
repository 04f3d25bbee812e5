/*
 * Supplies a PlaybackClock from PlayerModule; each get() calls the static providePlaybackClock,
 * which invokes the module and so yields a new PlaybackClock tied to the module's player and
 * config.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.PlaybackClock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerModule_ProvidePlaybackClockFactory implements Factory<PlaybackClock> {
  private final PlayerModule module;

  public PlayerModule_ProvidePlaybackClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public PlaybackClock get() {
    return providePlaybackClock(module);
  }

  public static PlayerModule_ProvidePlaybackClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvidePlaybackClockFactory(module);
  }

  public static PlaybackClock providePlaybackClock(PlayerModule instance) {
    // Exceptions from the PlaybackClock constructor propagate out of get() unchanged.
    return Preconditions.checkNotNull(instance.providePlaybackClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
