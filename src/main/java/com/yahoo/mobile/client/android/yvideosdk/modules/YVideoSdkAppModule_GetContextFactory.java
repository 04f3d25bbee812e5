/*
 * Hands out the Context that YVideoSdkAppModule returns. get() and the static getContext both
 * reach the module through the same null check, so a null Context surfaces as a
 * NullPointerException rather than being injected.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetContextFactory implements Factory<Context> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetContextFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return getContext(module);
  }

  public static YVideoSdkAppModule_GetContextFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetContextFactory(module);
  }

  public static Context getContext(YVideoSdkAppModule instance) {
    return Preconditions.checkNotNull(instance.getContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
