/*
 * Publishes the module's crash-manager availability flag as a Boolean binding, read from
 * LightboxModule each time get() runs.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;

public final class LightboxModule_ProvideIsYCrashManagerAvailableFactory implements Factory<Boolean> {
  private final LightboxModule module;

  public LightboxModule_ProvideIsYCrashManagerAvailableFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public Boolean get() {
    return provideIsYCrashManagerAvailable(module);
  }

  public static LightboxModule_ProvideIsYCrashManagerAvailableFactory create(LightboxModule module) {
    return new LightboxModule_ProvideIsYCrashManagerAvailableFactory(module);
  }

  public static boolean provideIsYCrashManagerAvailable(LightboxModule instance) {
    // The static helper returns a primitive boolean, so no null check is made here; get() boxes
    // the value into a Boolean.
    return instance.provideIsYCrashManagerAvailable();
  }
}
