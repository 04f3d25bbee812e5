/*
 * Supplies the seed SapiMediaItem by taking a YVideoToolbox from its provider and passing it to
 * LightboxModule.seedVideo. Unlike the factories that call checkNotNull, both get() and the static
 * seedVideo are marked @Nullable and do no null check, so a null media item reaches injection
 * sites as is.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.annotation.Nullable;

import com.dratemex.mobile.client.android.sapiMediaItemProvider.data.SapiMediaItem;
import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LightboxModule_SeedVideoFactory implements Factory<SapiMediaItem> {
  private final LightboxModule module;

  private final Provider<YVideoToolbox> seedVideoToolboxProvider;

  public LightboxModule_SeedVideoFactory(LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    this.module = module;
    this.seedVideoToolboxProvider = seedVideoToolboxProvider;
  }

  @Override
  @Nullable
  public SapiMediaItem get() {
    // The toolbox value is passed on unchecked, so a null toolbox reaches seedVideo as is.
    return seedVideo(module, seedVideoToolboxProvider.get());
  }

  public static LightboxModule_SeedVideoFactory create(LightboxModule module,
      Provider<YVideoToolbox> seedVideoToolboxProvider) {
    return new LightboxModule_SeedVideoFactory(module, seedVideoToolboxProvider);
  }

  @Nullable
  public static SapiMediaItem seedVideo(LightboxModule instance, YVideoToolbox seedVideoToolbox) {
    // Returns the module's result directly; null is a valid outcome of this binding.
    return instance.seedVideo(seedVideoToolbox);
  }
}
