/*
 * Builds YAdsDelegate objects for Dagger through its Factory interface, holding one provider per
 * constructor argument. Each get reads all three providers again and constructs a new delegate, so
 * this class does no caching of its own. newYAdsDelegate builds one from values already in hand.
 */
package com.yahoo.mobile.client.android.yvideosdk.ads;

import com.dratemex.mobile.client.android.videoconfig.config.FeatureManager;
import com.yahoo.mobile.client.android.yvideosdk.network.AdsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class YAdsDelegate_Factory implements Factory<YAdsDelegate> {
  private final Provider<FeatureManager> featureManagerProvider;

  private final Provider<AdsService> adsServiceProvider;

  private final Provider<Integer> yvapidProvider;

  public YAdsDelegate_Factory(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    this.featureManagerProvider = featureManagerProvider;
    this.adsServiceProvider = adsServiceProvider;
    this.yvapidProvider = yvapidProvider;
  }

  @Override
  public YAdsDelegate get() {
    return provideInstance(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate_Factory create(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    return new YAdsDelegate_Factory(featureManagerProvider, adsServiceProvider, yvapidProvider);
  }

  public static YAdsDelegate newYAdsDelegate(FeatureManager featureManager, AdsService adsService,
      int yvapid) {
    return new YAdsDelegate(featureManager, adsService, yvapid);
  }

  public static YAdsDelegate provideInstance(Provider<FeatureManager> featureManagerProvider,
      Provider<AdsService> adsServiceProvider, Provider<Integer> yvapidProvider) {
    // The Integer from yvapidProvider is unboxed for the int parameter, so a null value would
    // throw NullPointerException here.
    return new YAdsDelegate(featureManagerProvider.get(), adsServiceProvider.get(), yvapidProvider.get());
  }
}
