/*
 * Dagger Factory for YVideoErrorCodes. get() resolves a Context from its provider and passes it to
 * CommonModule.provideYVideoErrorCodes, which builds a new YVideoErrorCodes from it.
 * Preconditions.checkNotNull rejects a null return with the non-@Nullable message.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YVideoErrorCodes;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideYVideoErrorCodesFactory implements Factory<YVideoErrorCodes> {
  private final CommonModule module;

  /**
   * A Provider rather than a Context, so the Context is looked up only when get() runs.
   */
  private final Provider<Context> contextProvider;

  public CommonModule_ProvideYVideoErrorCodesFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YVideoErrorCodes get() {
    return provideYVideoErrorCodes(module, contextProvider.get());
  }

  public static CommonModule_ProvideYVideoErrorCodesFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideYVideoErrorCodesFactory(module, contextProvider);
  }

  public static YVideoErrorCodes provideYVideoErrorCodes(CommonModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideYVideoErrorCodes(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
