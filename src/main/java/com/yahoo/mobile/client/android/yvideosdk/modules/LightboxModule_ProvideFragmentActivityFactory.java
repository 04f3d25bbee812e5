/*
 * Hands the lightbox's FragmentActivity to the graph by calling
 * LightboxModule.provideFragmentActivity through the static helper of the same name. The module
 * reference is fixed at construction, so every get() asks that one module instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.fragment.app.FragmentActivity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_ProvideFragmentActivityFactory implements Factory<FragmentActivity> {
  private final LightboxModule module;

  public LightboxModule_ProvideFragmentActivityFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentActivity get() {
    return provideFragmentActivity(module);
  }

  public static LightboxModule_ProvideFragmentActivityFactory create(LightboxModule module) {
    return new LightboxModule_ProvideFragmentActivityFactory(module);
  }

  public static FragmentActivity provideFragmentActivity(LightboxModule instance) {
    // A null activity fails here with a NullPointerException.
    return Preconditions.checkNotNull(instance.provideFragmentActivity(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
