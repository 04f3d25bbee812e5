/*
 * Supplies a YAdsComscoreLogger by asking VideoContainerModule for one, given a FeatureManager
 * taken from its provider. get() goes through the static provideInstance, which resolves the
 * FeatureManager and hands it to proxyProvideAdsComscoreLogger. That method calls the module and
 * rejects a null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.analytics.YAdsComscoreLogger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoContainerModule_ProvideAdsComscoreLoggerFactory implements Factory<YAdsComscoreLogger> {
  // The module whose provideAdsComscoreLogger method builds the logger; every get() call reuses
  // this same module instance.
  private final VideoContainerModule module;

  private final Provider<FeatureManager> featureManagerProvider;

  public VideoContainerModule_ProvideAdsComscoreLoggerFactory(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    this.module = module;
    this.featureManagerProvider = featureManagerProvider;
  }

  @Override
  public YAdsComscoreLogger get() {
    return provideInstance(module, featureManagerProvider);
  }

  public static VideoContainerModule_ProvideAdsComscoreLoggerFactory create(
      VideoContainerModule module, Provider<FeatureManager> featureManagerProvider) {
    return new VideoContainerModule_ProvideAdsComscoreLoggerFactory(module, featureManagerProvider);
  }

  // Calls featureManagerProvider.get() on each invocation, so whether the FeatureManager is fresh
  // or shared depends on how that provider is bound.
  public static YAdsComscoreLogger provideInstance(VideoContainerModule module,
      Provider<FeatureManager> featureManagerProvider) {
    return proxyProvideAdsComscoreLogger(module, featureManagerProvider.get());
  }

  public static YAdsComscoreLogger proxyProvideAdsComscoreLogger(VideoContainerModule instance,
      FeatureManager featureManager) {
    // Preconditions.checkNotNull throws a NullPointerException carrying this message if the module
    // returns null, so callers never receive a null logger.
    return Preconditions.checkNotNull(instance.provideAdsComscoreLogger(featureManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
