/*
 * Supplies YVideoAdsUtil objects to Dagger through its Factory interface, holding one provider for
 * each constructor argument. Each get reads all three providers and calls the constructor, so
 * every call yields a new object. The @Singleton scope on YVideoAdsUtil is not applied in this
 * class, so one shared instance depends on whatever wraps this factory. The static create and
 * newYVideoAdsUtil methods build the factory, or the object directly from ready values.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.VideoSdkThreadPool;
import com.yahoo.mobile.client.android.yvideosdk.network.ConnectionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YVideoAdsUtil_Factory implements Factory<YVideoAdsUtil> {
  private final Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider;

  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<ConnectionManager> connectionManagerProvider;

  public YVideoAdsUtil_Factory(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    this.videoSdkThreadPoolProvider = videoSdkThreadPoolProvider;
    this.featureManagerProvider = featureManagerProvider;
    this.connectionManagerProvider = connectionManagerProvider;
  }

  @Override
  public YVideoAdsUtil get() {
    return provideInstance(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil_Factory create(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    // Only stores the providers; none of them is read until get or provideInstance runs.
    return new YVideoAdsUtil_Factory(videoSdkThreadPoolProvider, featureManagerProvider, connectionManagerProvider);
  }

  public static YVideoAdsUtil newYVideoAdsUtil(VideoSdkThreadPool videoSdkThreadPool,
      FeatureManager featureManager, ConnectionManager connectionManager) {
    return new YVideoAdsUtil(videoSdkThreadPool, featureManager, connectionManager);
  }

  public static YVideoAdsUtil provideInstance(Provider<VideoSdkThreadPool> videoSdkThreadPoolProvider,
      Provider<FeatureManager> featureManagerProvider,
      Provider<ConnectionManager> connectionManagerProvider) {
    // Providers are read in constructor-argument order on every call, and their results are passed
    // on without null checks.
    return new YVideoAdsUtil(videoSdkThreadPoolProvider.get(), featureManagerProvider.get(), connectionManagerProvider.get());
  }
}
