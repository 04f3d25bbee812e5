/*
 * Dagger Factory for YVideoOkHttp. get() calls CommonModule.provideVideoOkHttp, which returns a
 * new YVideoOkHttp each time. The static helper throws through Preconditions.checkNotNull if that
 * result is null.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.network.retrofit.YVideoOkHttp;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideVideoOkHttpFactory implements Factory<YVideoOkHttp> {
  private final CommonModule module;

  public CommonModule_ProvideVideoOkHttpFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YVideoOkHttp get() {
    // No instance is held here; every get() reaches the module.
    return provideVideoOkHttp(module);
  }

  public static CommonModule_ProvideVideoOkHttpFactory create(CommonModule module) {
    return new CommonModule_ProvideVideoOkHttpFactory(module);
  }

  public static YVideoOkHttp provideVideoOkHttp(CommonModule instance) {
    return Preconditions.checkNotNull(instance.provideVideoOkHttp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
