/*
 * Dagger Factory for MediaItemDelegate. get() delegates to CommonModule.provideMediaItemDelegate,
 * which builds a new SapiMediaItemDelegate. Preconditions.checkNotNull turns a null return into an
 * exception carrying the non-@Nullable message.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.mediaitemprovider.api.MediaItemDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideMediaItemDelegateFactory implements Factory<MediaItemDelegate> {
  private final CommonModule module;

  public CommonModule_ProvideMediaItemDelegateFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public MediaItemDelegate get() {
    // Nothing is cached here, so each get() yields a distinct delegate object.
    return provideMediaItemDelegate(module);
  }

  public static CommonModule_ProvideMediaItemDelegateFactory create(CommonModule module) {
    return new CommonModule_ProvideMediaItemDelegateFactory(module);
  }

  public static MediaItemDelegate provideMediaItemDelegate(CommonModule instance) {
    return Preconditions.checkNotNull(instance.provideMediaItemDelegate(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
