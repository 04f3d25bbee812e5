/*
 * Dagger Factory for the OathVideoConfig binding. get() obtains the YVideoSdk from its provider
 * and passes it to CommonModule.provideYVideoSdkOptions, which returns that SDK's existing config.
 * If getConfig() returns null, Preconditions.checkNotNull throws instead of injecting null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;
import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoSdkOptionsFactory implements Factory<OathVideoConfig> {
  private final CommonModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public CommonModule_ProvideYVideoSdkOptionsFactory(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public OathVideoConfig get() {
    // The config is read when get() is called, so it reflects whatever the SDK holds at that
    // moment.
    return provideYVideoSdkOptions(module, yVideoSdkProvider.get());
  }

  public static CommonModule_ProvideYVideoSdkOptionsFactory create(CommonModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new CommonModule_ProvideYVideoSdkOptionsFactory(module, yVideoSdkProvider);
  }

  public static OathVideoConfig provideYVideoSdkOptions(CommonModule instance,
      YVideoSdk yVideoSdk) {
    return Preconditions.checkNotNull(instance.provideYVideoSdkOptions(yVideoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
