/*
 * Dagger Factory for the CastManager binding, with no dependencies. get() delegates to
 * CommonModule.provideCastManager through a static helper, and that helper throws via
 * Preconditions.checkNotNull if the module returns null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.cast.CastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideCastManagerFactory implements Factory<CastManager> {
  private final CommonModule module;

  public CommonModule_ProvideCastManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public CastManager get() {
    // Nothing is held here; every get() reaches the module.
    return provideCastManager(module);
  }

  public static CommonModule_ProvideCastManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideCastManagerFactory(module);
  }

  public static CastManager provideCastManager(CommonModule instance) {
    return Preconditions.checkNotNull(instance.provideCastManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
