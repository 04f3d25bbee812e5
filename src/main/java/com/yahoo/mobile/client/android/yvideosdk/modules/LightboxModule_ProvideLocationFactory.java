/*
 * Offers an android.location.Location from LightboxModule as an injectable value; get() routes
 * through the static provideLocation, which adds a non-null check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.location.Location;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLocationFactory implements Factory<Location> {
  private final LightboxModule module;

  public LightboxModule_ProvideLocationFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public Location get() {
    return provideLocation(module);
  }

  public static LightboxModule_ProvideLocationFactory create(LightboxModule module) {
    return new LightboxModule_ProvideLocationFactory(module);
  }

  public static Location provideLocation(LightboxModule instance) {
    // If the module returns null for the location, injection fails here with a
    // NullPointerException.
    return Preconditions.checkNotNull(instance.provideLocation(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
