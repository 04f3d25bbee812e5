/*
 * Dagger Factory for the @Named("YCrashManager") flag. get() calls
 * CommonModule.provideIsYCrashManager and boxes the boolean result into a Boolean.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.annotation.Nullable;

import dagger.internal.Factory;

public final class CommonModule_ProvideIsYCrashManagerFactory implements Factory<Boolean> {
  private final CommonModule module;

  public CommonModule_ProvideIsYCrashManagerFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  @Nullable
  public Boolean get() {
    return provideIsYCrashManager(module);
  }

  public static CommonModule_ProvideIsYCrashManagerFactory create(CommonModule module) {
    return new CommonModule_ProvideIsYCrashManagerFactory(module);
  }

  @Nullable
  public static boolean provideIsYCrashManager(CommonModule instance) {
    // There is no checkNotNull here because a primitive boolean cannot be null; each call repeats
    // the classpath probe.
    return instance.provideIsYCrashManager();
  }
}
