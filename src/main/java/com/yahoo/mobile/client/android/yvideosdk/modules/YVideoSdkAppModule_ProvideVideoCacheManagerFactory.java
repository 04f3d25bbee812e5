/*
 * Obtains a VideoCacheManager from YVideoSdkAppModule, which needs no other dependency. get()
 * delegates to the static provideVideoCacheManager, which calls the module each time and turns a
 * null result into a NullPointerException.
 */
package com.yahoo.mobile.client.android.yvideosdk.modules;

import com.dratemex.mobile.client.android.player.VideoCacheManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class YVideoSdkAppModule_ProvideVideoCacheManagerFactory implements Factory<VideoCacheManager> {
  private final YVideoSdkAppModule module;

  public YVideoSdkAppModule_ProvideVideoCacheManagerFactory(YVideoSdkAppModule module) {
    this.module = module;
  }

  @Override
  public VideoCacheManager get() {
    return provideVideoCacheManager(module);
  }

  public static YVideoSdkAppModule_ProvideVideoCacheManagerFactory create(YVideoSdkAppModule module) {
    return new YVideoSdkAppModule_ProvideVideoCacheManagerFactory(module);
  }

  /**
   * This factory does not memoise the manager, so whether one shared instance is used depends on
   * the module's own method.
   */
  public static VideoCacheManager provideVideoCacheManager(YVideoSdkAppModule instance) {
    return Preconditions.checkNotNull(instance.provideVideoCacheManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
