/*
 * Supplies an AutoPlayManager to the dependency graph. It takes a LightboxModel and a list of
 * toolbar icon controllers from their providers and hands both to
 * LightboxModule.provideAutoPlayManager. get() reads fresh dependency values on each call and
 * delegates to the static provideAutoPlayManager, which rejects a null result. The static create
 * and provideAutoPlayManager methods let callers build the factory, or run the binding directly,
 * without holding an instance.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.manager.AutoPlayManager;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxModel;
import com.yahoo.mobile.client.android.yvideosdk.ui.lightbox.LightboxToolbar;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.List;

import javax.inject.Provider;

public final class LightboxModule_ProvideAutoPlayManagerFactory implements Factory<AutoPlayManager> {
  private final LightboxModule module;

  private final Provider<LightboxModel> lightboxModelProvider;

  private final Provider<List<LightboxToolbar.IconController>> controllersProvider;

  public LightboxModule_ProvideAutoPlayManagerFactory(LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    this.module = module;
    this.lightboxModelProvider = lightboxModelProvider;
    this.controllersProvider = controllersProvider;
  }

  @Override
  public AutoPlayManager get() {
    // Both providers are queried on every get(), so whether the model or list is shared between
    // calls depends on how those providers are scoped.
    return provideAutoPlayManager(module, lightboxModelProvider.get(), controllersProvider.get());
  }

  public static LightboxModule_ProvideAutoPlayManagerFactory create(LightboxModule module,
      Provider<LightboxModel> lightboxModelProvider,
      Provider<List<LightboxToolbar.IconController>> controllersProvider) {
    return new LightboxModule_ProvideAutoPlayManagerFactory(module, lightboxModelProvider, controllersProvider);
  }

  public static AutoPlayManager provideAutoPlayManager(LightboxModule instance,
      LightboxModel lightboxModel, List<LightboxToolbar.IconController> controllers) {
    // A null from the module throws a NullPointerException with this message instead of passing
    // null on to the injection site.
    return Preconditions.checkNotNull(instance.provideAutoPlayManager(lightboxModel, controllers), "Cannot return null from a non-@Nullable @Provides method");
  }
}
