/*
 * Builds AdsService instances for injection from a YVideoAdsUtil provider and a Handler provider.
 * Each get() constructs a new AdsService with values taken from both providers at that moment.
 * newAdsService builds one from values already in hand.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.ads.YVideoAdsUtil;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AdsService_Factory implements Factory<AdsService> {
  private final Provider<YVideoAdsUtil> adsUtilProvider;

  // Supplies the Handler passed as the constructor's backgroundHandler argument, which AdsService
  // marks @Named("background").
  private final Provider<Handler> backgroundHandlerProvider;

  public AdsService_Factory(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    this.adsUtilProvider = adsUtilProvider;
    this.backgroundHandlerProvider = backgroundHandlerProvider;
  }

  @Override
  public AdsService get() {
    return provideInstance(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService_Factory create(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    return new AdsService_Factory(adsUtilProvider, backgroundHandlerProvider);
  }

  public static AdsService newAdsService(YVideoAdsUtil adsUtil, Handler backgroundHandler) {
    return new AdsService(adsUtil, backgroundHandler);
  }

  public static AdsService provideInstance(Provider<YVideoAdsUtil> adsUtilProvider,
      Provider<Handler> backgroundHandlerProvider) {
    // Nothing is cached here: every call resolves both providers and returns a new AdsService.
    return new AdsService(adsUtilProvider.get(), backgroundHandlerProvider.get());
  }
}
