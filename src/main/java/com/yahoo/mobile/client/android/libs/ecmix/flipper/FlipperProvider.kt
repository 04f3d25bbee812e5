/*
 * Loads an implementation by class name through reflection, initializes it and keeps it, then
 * forwards interceptor requests to it; if that class is absent, the stack trace is printed and
 * createNetworkInterceptor returns null.
 */
package com.yahoo.mobile.client.android.libs.ecmix.flipper

import android.content.Context

import okhttp3.Interceptor

object FlipperProvider : FlipperInitializer {
  private var flipper: FlipperInitializer? = null

  override fun init(context: Context) {
    try {
      Class
        .forName("com.yahoo.mobile.client.android.ecmix.flipper.FlipperInitializerImpl")
        .getDeclaredConstructor()
        .newInstance()
        .also {
          it as FlipperInitializer
          it.init(context)
          // Stored only after init returns, so interceptor requests return null until then.
          flipper = it
        }
    } catch (e: ClassNotFoundException) {
      e.printStackTrace()
    }
  }

  override fun createNetworkInterceptor(): Interceptor? = flipper?.createNetworkInterceptor()
}
