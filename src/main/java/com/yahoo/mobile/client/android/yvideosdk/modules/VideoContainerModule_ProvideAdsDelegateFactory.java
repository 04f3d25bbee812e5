/*
 * Supplies the AdsDelegate binding by handing a YAdsDelegate, taken from its provider, to
 * VideoContainerModule.provideAdsDelegate. get() delegates to the static provideInstance, which
 * resolves the provider and calls proxyProvideAdsDelegate. The static methods let the same steps
 * run without a factory instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.AdsDelegate;
import com.yahoo.mobile.client.android.yvideosdk.ads.YAdsDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoContainerModule_ProvideAdsDelegateFactory implements Factory<AdsDelegate> {
  private final VideoContainerModule module;

  // Source of the YAdsDelegate argument; it is queried anew on every get().
  private final Provider<YAdsDelegate> adsDelegateProvider;

  public VideoContainerModule_ProvideAdsDelegateFactory(VideoContainerModule module,
      Provider<YAdsDelegate> adsDelegateProvider) {
    this.module = module;
    this.adsDelegateProvider = adsDelegateProvider;
  }

  @Override
  public AdsDelegate get() {
    return provideInstance(module, adsDelegateProvider);
  }

  public static VideoContainerModule_ProvideAdsDelegateFactory create(VideoContainerModule module,
      Provider<YAdsDelegate> adsDelegateProvider) {
    return new VideoContainerModule_ProvideAdsDelegateFactory(module, adsDelegateProvider);
  }

  public static AdsDelegate provideInstance(VideoContainerModule module,
      Provider<YAdsDelegate> adsDelegateProvider) {
    return proxyProvideAdsDelegate(module, adsDelegateProvider.get());
  }

  public static AdsDelegate proxyProvideAdsDelegate(VideoContainerModule instance,
      YAdsDelegate adsDelegate) {
    // A null return from the module method becomes a NullPointerException with this message
    // instead of a null AdsDelegate.
    return Preconditions.checkNotNull(instance.provideAdsDelegate(adsDelegate), "Cannot return null from a non-@Nullable @Provides method");
  }
}
