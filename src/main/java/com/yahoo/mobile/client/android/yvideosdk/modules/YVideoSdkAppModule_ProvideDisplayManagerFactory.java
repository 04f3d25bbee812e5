/*
 * Yields a DisplayManager by combining the stored module with a Context obtained from
 * contextProvider at get() time. The instance methods only route to the static
 * provideDisplayManager, which holds the null check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.hardware.display.DisplayManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideDisplayManagerFactory implements Factory<DisplayManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideDisplayManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DisplayManager get() {
    // The provider is consulted on every get(), so this factory adds no caching of either the
    // Context or the DisplayManager.
    return provideDisplayManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideDisplayManagerFactory create(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideDisplayManagerFactory(module, contextProvider);
  }

  /**
   * The null check throws NullPointerException with the quoted message if the module's method
   * returns null.
   */
  public static DisplayManager provideDisplayManager(YVideoSdkAppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideDisplayManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
