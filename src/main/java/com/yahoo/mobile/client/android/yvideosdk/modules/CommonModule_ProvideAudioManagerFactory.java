/*
 * Dagger Factory for the YAudioManager binding. get() pulls a Context from its provider and
 * forwards it to CommonModule.provideAudioManager. The static helper rejects a null result with
 * Preconditions.checkNotNull, because the binding is not @Nullable. This factory does not cache,
 * so each get() calls the module again.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.content.Context;

import com.yahoo.mobile.client.android.yvideosdk.YAudioManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonModule_ProvideAudioManagerFactory implements Factory<YAudioManager> {
  private final CommonModule module;

  /**
   * A Provider rather than a Context, so the Context is fetched only when get() runs.
   */
  private final Provider<Context> contextProvider;

  public CommonModule_ProvideAudioManagerFactory(CommonModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public YAudioManager get() {
    return provideAudioManager(module, contextProvider.get());
  }

  public static CommonModule_ProvideAudioManagerFactory create(CommonModule module,
      Provider<Context> contextProvider) {
    return new CommonModule_ProvideAudioManagerFactory(module, contextProvider);
  }

  public static YAudioManager provideAudioManager(CommonModule instance, Context context) {
    return Preconditions.checkNotNull(instance.provideAudioManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
