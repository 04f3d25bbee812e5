/*
 * Exposes the experience name string from LightboxModule as a binding; get() forwards to the
 * static provideExperienceName, which calls the module and turns a null name into a
 * NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideExperienceNameFactory implements Factory<String> {
  private final LightboxModule module;

  public LightboxModule_ProvideExperienceNameFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideExperienceName(module);
  }

  public static LightboxModule_ProvideExperienceNameFactory create(LightboxModule module) {
    return new LightboxModule_ProvideExperienceNameFactory(module);
  }

  public static String provideExperienceName(LightboxModule instance) {
    // Only null is rejected; any non-null string passes through unchanged.
    return Preconditions.checkNotNull(instance.provideExperienceName(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
