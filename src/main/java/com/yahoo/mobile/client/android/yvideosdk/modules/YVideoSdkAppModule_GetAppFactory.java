/*
 * Supplies the Application held by a YVideoSdkAppModule to the injection graph. get() forwards to
 * the static getApp, which calls the module and rejects a null result. The factory caches nothing,
 * so every get() asks the module again.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_GetAppFactory implements Factory<Application> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_GetAppFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public Application get() {
    return getApp(module);
  }

  public static YVideoSdkAppModule_GetAppFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_GetAppFactory(module);
  }

  public static Application getApp(YVideoSdkAppModule instance) {
    return Preconditions.checkNotNull(instance.getApp(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
