/*
 * Builds an AccessibilityManager from a Context. The constructor and create() only store the
 * module and the Context provider. Nothing is resolved until get(), which pulls a Context from the
 * provider and passes it to the module's provideAccessibilityManager on every call.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.view.accessibility.AccessibilityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideAccessibilityManagerFactory implements Factory<AccessibilityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideAccessibilityManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccessibilityManager get() {
    // The Context is fetched here on each call, not at construction, so the provider alone decides
    // whether the same Context instance is reused.
    return provideAccessibilityManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideAccessibilityManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideAccessibilityManagerFactory(module, contextProvider);
  }

  public static AccessibilityManager provideAccessibilityManager(YVideoSdkAppModule instance,
      Context context) {
    // A null from the module becomes a NullPointerException with this message, so callers never
    // receive a null manager.
    return Preconditions.checkNotNull(instance.provideAccessibilityManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
