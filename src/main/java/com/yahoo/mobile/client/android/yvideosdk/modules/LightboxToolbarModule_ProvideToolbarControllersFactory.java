/*
 * Builds the list of toolbar icon controllers from LightboxToolbarModule. get() forwards to the
 * static provideToolbarControllers, which calls the module and rejects a null list. The returned
 * type, a List of LightboxToolbar.IconController, matches what the auto-play manager factory takes
 * through its controllers provider.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

public final class LightboxToolbarModule_ProvideToolbarControllersFactory implements Factory<List<LightboxToolbar.IconController>> {
  private final LightboxToolbarModule module;

  public LightboxToolbarModule_ProvideToolbarControllersFactory(LightboxToolbarModule module) {
    this.module = module;
  }

  @Override
  public List<LightboxToolbar.IconController> get() {
    return provideToolbarControllers(module);
  }

  public static LightboxToolbarModule_ProvideToolbarControllersFactory create(LightboxToolbarModule module) {
    return new LightboxToolbarModule_ProvideToolbarControllersFactory(module);
  }

  public static List<LightboxToolbar.IconController> provideToolbarControllers(LightboxToolbarModule instance) {
    // Only the list reference is checked for null; its elements and its length are not.
    return Preconditions.checkNotNull(instance.provideToolbarControllers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
