/*
 * Builds a new VideoSdkThreadPool on every get() call; create() returns one shared factory, held
 * in a nested class so that it is made on first use.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import dagger.internal.Factory;

public final class VideoSdkThreadPool_Factory implements Factory<VideoSdkThreadPool> {
  @Override
  public VideoSdkThreadPool get() {
    return newInstance();
  }

  public static VideoSdkThreadPool_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static VideoSdkThreadPool newInstance() {
    return new VideoSdkThreadPool();
  }

  private static final class InstanceHolder {
    static final VideoSdkThreadPool_Factory INSTANCE = new VideoSdkThreadPool_Factory();
  }
}
