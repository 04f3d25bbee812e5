/*
 * Dagger factory for the requester factory: it keeps providers for the video config and network
 * helper and, on each get, pulls one value from each and builds a new instance. The static create
 * and newInstance methods give callers either the provider-backed factory or a direct construction
 * from values already in hand.
 */
package com.yahoo.mobile.client.android.yvideosdk.network;

import com.dratemex.mobile.client.android.videoconfig.OathVideoConfig;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class InputOptionsVideoRequesterFactory_Factory implements Factory<InputOptionsVideoRequesterFactory> {
  private final Provider<OathVideoConfig> optionsProvider;

  private final Provider<YVideoNetworkUtil> networkUtilProvider;

  public InputOptionsVideoRequesterFactory_Factory(Provider<OathVideoConfig> optionsProvider,
      Provider<YVideoNetworkUtil> networkUtilProvider) {
    this.optionsProvider = optionsProvider;
    this.networkUtilProvider = networkUtilProvider;
  }

  @Override
  public InputOptionsVideoRequesterFactory get() {
    // Both providers are queried on every call, in argument order.
    return newInstance(optionsProvider.get(), networkUtilProvider.get());
  }

  public static InputOptionsVideoRequesterFactory_Factory create(
      Provider<OathVideoConfig> optionsProvider, Provider<YVideoNetworkUtil> networkUtilProvider) {
    return new InputOptionsVideoRequesterFactory_Factory(optionsProvider, networkUtilProvider);
  }

  public static InputOptionsVideoRequesterFactory newInstance(OathVideoConfig options,
      YVideoNetworkUtil networkUtil) {
    return new InputOptionsVideoRequesterFactory(options, networkUtil);
  }
}
