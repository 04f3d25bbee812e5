/*
 * Provides an android.os.Handler from VideoContainerModule, which is given the YVideoSdk. The SDK
 * is fetched from its provider on each get() and passed to the static provideBackgroundHandler,
 * which calls the module and rejects a null result.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.os.Handler;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoContainerModule_ProvideBackgroundHandlerFactory implements Factory<Handler> {
  private final VideoContainerModule module;

  private final Provider<YVideoSdk> yVideoSdkProvider;

  public VideoContainerModule_ProvideBackgroundHandlerFactory(VideoContainerModule module,
      Provider<YVideoSdk> yVideoSdkProvider) {
    this.module = module;
    this.yVideoSdkProvider = yVideoSdkProvider;
  }

  @Override
  public Handler get() {
    // Which thread the handler posts to is decided by the module, not by this factory.
    return provideBackgroundHandler(module, yVideoSdkProvider.get());
  }

  public static VideoContainerModule_ProvideBackgroundHandlerFactory create(
      VideoContainerModule module, Provider<YVideoSdk> yVideoSdkProvider) {
    return new VideoContainerModule_ProvideBackgroundHandlerFactory(module, yVideoSdkProvider);
  }

  public static Handler provideBackgroundHandler(VideoContainerModule instance,
      YVideoSdk yVideoSdk) {
    // A null handler from the module throws a NullPointerException here.
    return Preconditions.checkNotNull(instance.provideBackgroundHandler(yVideoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
