/*
 * Dagger Factory for YSystemClosedCaptionSupport, with no inputs. get() calls
 * CommonModule.provideSystemClosedCaptionSupport, which constructs a new instance on every call.
 * The static helper enforces the non-@Nullable contract with Preconditions.checkNotNull, so a null
 * return fails here rather than at the injection site.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.infrastructure.closed_captions.YSystemClosedCaptionSupport;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonModule_ProvideSystemClosedCaptionSupportFactory implements Factory<YSystemClosedCaptionSupport> {
  private final CommonModule module;

  public CommonModule_ProvideSystemClosedCaptionSupportFactory(CommonModule module) {
    this.module = module;
  }

  @Override
  public YSystemClosedCaptionSupport get() {
    return provideSystemClosedCaptionSupport(module);
  }

  public static CommonModule_ProvideSystemClosedCaptionSupportFactory create(CommonModule module) {
    return new CommonModule_ProvideSystemClosedCaptionSupportFactory(module);
  }

  /**
   * Static, so a caller holding a module can obtain the value without building a factory.
   */
  public static YSystemClosedCaptionSupport provideSystemClosedCaptionSupport(CommonModule instance) {
    return Preconditions.checkNotNull(instance.provideSystemClosedCaptionSupport(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
