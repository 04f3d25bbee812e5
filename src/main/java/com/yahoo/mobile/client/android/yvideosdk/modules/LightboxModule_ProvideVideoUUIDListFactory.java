/*
 * Supplies the list of video UUID strings from LightboxModule; get() calls the static
 * provideVideoUUIDList, which returns the module's list after verifying it is not null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class LightboxModule_ProvideVideoUUIDListFactory implements Factory<List<String>> {
  private final LightboxModule module;

  public LightboxModule_ProvideVideoUUIDListFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public List<String> get() {
    return provideVideoUUIDList(module);
  }

  public static LightboxModule_ProvideVideoUUIDListFactory create(LightboxModule module) {
    return new LightboxModule_ProvideVideoUUIDListFactory(module);
  }

  public static List<String> provideVideoUUIDList(LightboxModule instance) {
    // Only the list reference is checked; an empty list or null entries pass through unchanged.
    return Preconditions.checkNotNull(instance.provideVideoUUIDList(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
