/*
 * Dagger Factory for the lightbox FragmentManager. get() calls LightboxModule.fragmentManager,
 * which asks the lightbox activity for its support fragment manager. Preconditions.checkNotNull
 * throws if that comes back null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import androidx.fragment.app.FragmentManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class LightboxModule_FragmentManagerFactory implements Factory<FragmentManager> {
  private final LightboxModule module;

  public LightboxModule_FragmentManagerFactory(LightboxModule module) {
    this.module = module;
  }

  @Override
  public FragmentManager get() {
    // Each call goes back to the module and asks the activity again.
    return fragmentManager(module);
  }

  public static LightboxModule_FragmentManagerFactory create(LightboxModule module) {
    return new LightboxModule_FragmentManagerFactory(module);
  }

  public static FragmentManager fragmentManager(LightboxModule instance) {
    return Preconditions.checkNotNull(instance.fragmentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
