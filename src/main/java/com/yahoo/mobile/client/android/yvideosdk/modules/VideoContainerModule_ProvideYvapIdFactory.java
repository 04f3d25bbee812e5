/*
 * Supplies the yvap id as an Integer by passing a YVideoSdk from its provider to
 * VideoContainerModule.provideYvapId.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class VideoContainerModule_ProvideYvapIdFactory implements Factory<Integer> {
  private final VideoContainerModule module;

  // Read once per get() call to obtain the YVideoSdk handed to the module.
  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideYvapIdFactory(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Integer get() {
    return provideInstance(module, yVideoSdkProvider);
  }

  public static VideoContainerModule_ProvideYvapIdFactory create(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideYvapIdFactory(module, yVideoSdkProvider);
  }

  public static Integer provideInstance(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    // The int from proxyProvideYvapId is autoboxed to Integer here, so get() never returns null.
    return proxyProvideYvapId(module, yVideoSdkProvider.get());
  }

  // No null check is applied here, unlike the object-returning providers, because a primitive int
  // result cannot be null.
  public static int proxyProvideYvapId(VideoContainerModule instance, YVideoSdk yVideoSdk) {
    return instance.provideYvapId(yVideoSdk);
  }
}
