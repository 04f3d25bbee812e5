/*
 * Provides the YVideoToolbox used to seed the lightbox; get() and the static seedVideoToolbox are
 * both @Nullable and return whatever LightboxModule.seedVideoToolbox gives.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.annotation.Nullable;

import com.yahoo.mobile.client.android.yvideosdk.YVideoToolbox;

import dagger.internal.Factory;

public final class LightboxModule_SeedVideoToolboxFactory implements Factory<YVideoToolbox> {
  private final LightboxModule module;

  public LightboxModule_SeedVideoToolboxFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public YVideoToolbox get() {
    return seedVideoToolbox(module);
  }

  public static LightboxModule_SeedVideoToolboxFactory create(LightboxModule module) {
    return new LightboxModule_SeedVideoToolboxFactory(module);
  }

  @Nullable
  public static YVideoToolbox seedVideoToolbox(LightboxModule instance) {
    // There is no null check, so consumers of this binding must handle a null toolbox.
    return instance.seedVideoToolbox();
  }
}
