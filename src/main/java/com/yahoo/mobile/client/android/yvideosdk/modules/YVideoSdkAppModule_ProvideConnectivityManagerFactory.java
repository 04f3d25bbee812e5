/*
 * Produces a ConnectivityManager by pulling a Context from its provider and passing it to
 * YVideoSdkAppModule.provideConnectivityManager. The static method does the actual work and can be
 * called with an explicit Context, bypassing the provider.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.net.ConnectivityManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideConnectivityManagerFactory implements Factory<ConnectivityManager> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvideConnectivityManagerFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectivityManager get() {
    // Each invocation asks contextProvider for a Context and the module for a manager, and nothing
    // is stored between calls.
    return provideConnectivityManager(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvideConnectivityManagerFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvideConnectivityManagerFactory(module, contextProvider);
  }

  /**
   * The null check means a module returning null fails here with a NullPointerException, not later
   * at the point of use.
   */
  public static ConnectivityManager provideConnectivityManager(YVideoSdkAppModule instance,
      Context context) {
    return Preconditions.checkNotNull(instance.provideConnectivityManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
