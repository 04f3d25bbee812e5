/*
 * Dagger Factory for FeatureManager. Each get() fetches a Context from its provider and calls
 * CommonModule.provideFeatureManager, which chooses the configuration source at that moment. A
 * null result fails fast with the checkNotNull message instead of reaching the classes that inject
 * it.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideFeatureManagerFactory implements Factory<FeatureManager> {
  private final CommonModule module;

  private final Provider<Context> contextProvider;

  public CommonModule_ProvideFeatureManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FeatureManager get() {
    // Nothing is cached here, so two get() calls make two provideFeatureManager calls and build
    // two FeatureManager objects.
    return provideFeatureManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideFeatureManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideFeatureManagerFactory(module, contextProvider);
  }

  public static FeatureManager provideFeatureManager(CommonModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideFeatureManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
