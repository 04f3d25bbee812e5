/*
 * Provides the YVideoSdk instance returned by YVideoSdkAppModule.provideVideoSdk. It takes no
 * inputs beyond the module, and every get() re-invokes the module through a null check.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.yahoo.mobile.client.android.yvideosdk.YVideoSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_ProvideVideoSdkFactory implements Factory<YVideoSdk> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoSdkFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public YVideoSdk get() {
    return provideVideoSdk(module);
  }

  public static YVideoSdkAppModule_ProvideVideoSdkFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoSdkFactory(module);
  }

  /**
   * If the module returns null, this line throws NullPointerException instead of letting a null
   * SDK reach injected code.
   */
  public static YVideoSdk provideVideoSdk(YVideoSdkAppModule instance) {
    return Preconditions.checkNotNull(instance.provideVideoSdk(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
