/*
 * Assembles a LocationProvider from three dependencies: a Context, a LocationManager and a fused
 * location client, each taken from its own Provider. get() resolves all three and hands them to
 * the module's provideLocationProvider. The result then passes the same non-null check used across
 * these factories. The factory keeps no state beyond the four references set in the constructor,
 * so each get() resolves the dependencies and calls the module afresh.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.yahoo.mobile.client.android.yvideosdk.location.LocationProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class YVideoSdkAppModule_ProvideLocationProviderFactory implements Factory<LocationProvider> {
  private final YVideoSdkAppModule module;

  private final Provider<Context> contextProvider;

  /**
   * Consulted only inside get(), so the LocationManager is not created when this factory is built.
   */
  private final Provider<LocationManager> locationManagerProvider;

  /**
   * Like the other providers, it is resolved lazily and once per get() call.
   */
  private final Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider;

  public YVideoSdkAppModule_ProvideLocationProviderFactory(YVideoSdkAppModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.fusedLocationProviderClientProvider = fusedLocationProviderClientProvider;
  }

  @Override
  public LocationProvider get() {
    // Java evaluates the arguments left to right: Context, then LocationManager, then the fused
    // client. If one provider throws, the later providers and the module are not called.
    return provideLocationProvider(module, contextProvider.get(), locationManagerProvider.get(), fusedLocationProviderClientProvider.get());
  }

  public static YVideoSdkAppModule_ProvideLocationProviderFactory create(YVideoSdkAppModule module,
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<FusedLocationProviderClient> fusedLocationProviderClientProvider) {
    return new YVideoSdkAppModule_ProvideLocationProviderFactory(module, contextProvider, locationManagerProvider, fusedLocationProviderClientProvider);
  }

  /**
   * The three arguments are passed through unchanged. A null result from the module throws
   * NullPointerException with the message shown.
   */
  public static LocationProvider provideLocationProvider(YVideoSdkAppModule instance,
      Context context, LocationManager locationManager,
      FusedLocationProviderClient fusedLocationProviderClient) {
    return Preconditions.checkNotNull(instance.provideLocationProvider(context, locationManager, fusedLocationProviderClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
