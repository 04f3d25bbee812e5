/*
 * Provides the seed VideoPresentation from LightboxModule; get() and the static seedPresentation
 * share one path, so the same null check applies whether the factory or the static method is used.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.ui.presentation.VideoPresentation;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_SeedPresentationFactory implements Factory<VideoPresentation> {
  private final LightboxModule module;

  public LightboxModule_SeedPresentationFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public VideoPresentation get() {
    return seedPresentation(module);
  }

  public static LightboxModule_SeedPresentationFactory create(LightboxModule module) {
    return new LightboxModule_SeedPresentationFactory(module);
  }

  public static VideoPresentation seedPresentation(LightboxModule instance) {
    // A null presentation throws a NullPointerException here.
    return Preconditions.checkNotNull(instance.seedPresentation(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
