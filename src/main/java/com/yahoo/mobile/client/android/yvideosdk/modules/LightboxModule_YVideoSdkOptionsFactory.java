/*
 * Exposes the OathVideoConfig held by LightboxModule as an injectable value; get() forwards to the
 * static yVideoSdkOptions, which calls the module's method of the same name.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_YVideoSdkOptionsFactory implements Factory<OathVideoConfig> {
  private final LightboxModule module;

  public LightboxModule_YVideoSdkOptionsFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public OathVideoConfig get() {
    return yVideoSdkOptions(module);
  }

  public static LightboxModule_YVideoSdkOptionsFactory create(LightboxModule module) {
    return new LightboxModule_YVideoSdkOptionsFactory(module);
  }

  public static OathVideoConfig yVideoSdkOptions(LightboxModule instance) {
    // A null config is rejected with a NullPointerException, so anything injected with this type
    // can use it without checking.
    return Preconditions.checkNotNull(instance.yVideoSdkOptions(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
