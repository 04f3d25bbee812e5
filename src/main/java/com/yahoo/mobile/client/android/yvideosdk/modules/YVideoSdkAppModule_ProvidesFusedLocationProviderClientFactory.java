/*
 * Creates a fused location client from a Context supplied by contextProvider. It calls the
 * module's providesFusedLocationProviderClient inside get(). References are stored at
 * construction, and the Context is fetched and the module called on each get().
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory implements Factory<FusedLocationProviderClient> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  public YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FusedLocationProviderClient get() {
    // The Context is requested only now, so building the factory does not require a Context to be
    // available yet.
    return providesFusedLocationProviderClient(module, contextProvider.get());
  }

  public static YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory create(
      YVideoSdkAppModule module, Provider<Context> contextProvider) {
    return new YVideoSdkAppModule_ProvidesFusedLocationProviderClientFactory(module, contextProvider);
  }

  /**
   * The static entry point lets callers pass a Context directly. A null client from the module is
   * rejected with NullPointerException and the quoted message.
   */
  public static FusedLocationProviderClient providesFusedLocationProviderClient(
      YVideoSdkAppModule instance, Context context) {
    return Preconditions.checkNotNull(instance.providesFusedLocationProviderClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
