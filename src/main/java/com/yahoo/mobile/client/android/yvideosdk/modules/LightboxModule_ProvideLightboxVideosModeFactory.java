/*
 * Provides the lightbox videos mode string from LightboxModule; get() delegates to the static
 * provideLightboxVideosMode, so the factory and direct static calls share one call and one null
 * check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideLightboxVideosModeFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideLightboxVideosModeFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideLightboxVideosMode(module);
  }

  public static LightboxModule_ProvideLightboxVideosModeFactory create(LightboxModule module) {
    return new LightboxModule_ProvideLightboxVideosModeFactory(module);
  }

  public static String provideLightboxVideosMode(LightboxModule instance) {
    // A null mode becomes a NullPointerException here, so consumers of this binding never see
    // null.
    return Preconditions.checkNotNull(instance.provideLightboxVideosMode(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
