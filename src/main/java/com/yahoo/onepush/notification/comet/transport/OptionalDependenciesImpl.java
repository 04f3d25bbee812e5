package com.yahoo.onepush.notification.comet.transport;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yahoo.onepush.notification.Log;

import okhttp3.Interceptor;

/**
 * Process-wide singleton; the context passed in is not kept.
 */
public class OptionalDependenciesImpl {

  private static OptionalDependenciesImpl instance;

  /**
   * Nothing in this class assigns it, so getFbflipperInterceptor returns null.
   */
  private Interceptor fbflipperInterceptor = null;

  private OptionalDependenciesImpl(@NonNull Context context) {

  }

  /**
   * Use this function to obtain the singleton instance of
   * OptionalDependenciesImpl.
   *
   * @param context General context object
   * @return The singleton instance of OptionalDependenciesImpl
   */
  @Nullable
  public static synchronized OptionalDependenciesImpl getInstance(@NonNull Context context) {
    // Only the first caller's context is used; later calls return the same instance.
    if (instance == null) {
      instance = new OptionalDependenciesImpl(context);
    }
    return instance;
  }

  @Nullable
  public Interceptor getFbflipperInterceptor() {
    Log.w("+++", "getFbflipperInterceptor(), in release folder BuildConfig.DEBUG:false; fbflipperInterceptor:"+ fbflipperInterceptor);

    return fbflipperInterceptor;

  }
}
