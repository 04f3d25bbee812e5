/*
 * Feeds PlayerModule.provideClock into the graph; get() goes through the static provideClock, and
 * since the module builds a new Clock on each call, every get() returns a separate instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.util.Clock;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PlayerModule_ProvideClockFactory implements Factory<Clock> {
  private final PlayerModule module;

  public PlayerModule_ProvideClockFactory(PlayerModule module) {
    this.module = module;
  }

  @Override
  public Clock get() {
    return provideClock(module);
  }

  public static PlayerModule_ProvideClockFactory create(PlayerModule module) {
    return new PlayerModule_ProvideClockFactory(module);
  }

  public static Clock provideClock(PlayerModule instance) {
    // The module always returns a newly constructed Clock, so this null check passes in practice.
    return Preconditions.checkNotNull(instance.provideClock(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
