/*
 * Builds the list of ContextualManager objects for the lightbox by taking a YVideoSdk from its
 * provider and passing it to LightboxModule.provideContextualManagers. The instance get() and the
 * static provideContextualManagers share one null check, so the list handed out is never null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.contextual.client.ContextualManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideContextualManagersFactory implements Factory<List<ContextualManager>> {
  private final LightboxModule module;

  private final Provider<YVideoSdk> videoSdkProvider;

  public LightboxModule_ProvideContextualManagersFactory(LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    this.module = module;
    this.videoSdkProvider = videoSdkProvider;
  }

  @Override
  public List<ContextualManager> get() {
    // The SDK is looked up on each call rather than in the constructor, so building this factory
    // does not resolve the SDK provider.
    return provideContextualManagers(module, videoSdkProvider.get());
  }

  public static LightboxModule_ProvideContextualManagersFactory create(LightboxModule module,
      Provider<YVideoSdk> videoSdkProvider) {
    return new LightboxModule_ProvideContextualManagersFactory(module, videoSdkProvider);
  }

  public static List<ContextualManager> provideContextualManagers(LightboxModule instance,
      YVideoSdk videoSdk) {
    // Only the list reference is checked; its size and elements are not inspected.
    return Preconditions.checkNotNull(instance.provideContextualManagers(videoSdk), "Cannot return null from a non-@Nullable @Provides method");
  }
}
