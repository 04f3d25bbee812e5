/*
 * Produces the LightboxView for the lightbox by taking a ContextualLightboxView from its provider
 * and passing it to LightboxModule.provideLightboxView, which chooses what to return. This factory
 * only forwards the contextual view and checks that the result is not null, both in get() and in
 * the static provideLightboxView.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.ContextualLightboxView;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class LightboxModule_ProvideLightboxViewFactory implements Factory<LightboxView> {
  private final LightboxModule module;

  private final Provider<ContextualLightboxView> contextualLightboxViewProvider;

  public LightboxModule_ProvideLightboxViewFactory(LightboxModule module,
      Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    this.module = module;
    this.contextualLightboxViewProvider = contextualLightboxViewProvider;
  }

  @Override
  public LightboxView get() {
    // The contextual view is requested anew on each get(); whether it is a fresh or shared
    // instance depends on that provider's scope.
    return provideLightboxView(module, contextualLightboxViewProvider.get());
  }

  public static LightboxModule_ProvideLightboxViewFactory create(LightboxModule module,
      Provider<ContextualLightboxView> contextualLightboxViewProvider) {
    return new LightboxModule_ProvideLightboxViewFactory(module, contextualLightboxViewProvider);
  }

  public static LightboxView provideLightboxView(LightboxModule instance,
      ContextualLightboxView contextualLightboxView) {
    // A null view from the module throws a NullPointerException here rather than reaching the
    // injection site.
    return Preconditions.checkNotNull(instance.provideLightboxView(contextualLightboxView), "Cannot return null from a non-@Nullable @Provides method");
  }
}
