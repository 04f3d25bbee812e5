/*
 * Supplies a LocationManager by asking YVideoSdkAppModule for one, using a Context taken from
 * contextProvider. Construction stores references only, and resolution happens lazily inside
 * get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideLocationManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public LocationManager get() {
    // The Context is obtained per call, so a change in what contextProvider returns is seen on the
    // next get().
    return provideLocationManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideLocationManagerFactory create(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideLocationManagerFactory(module, contextProvider);
  }

  /**
   * The static form lets a caller supply the Context directly while keeping the same null check.
   */
  public static LocationManager provideLocationManager(YVideoSdkAppModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideLocationManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
