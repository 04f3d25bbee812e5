/*
 * Contract to set up with a Context, then optionally supply an OkHttp interceptor, where null
 * means none.
 */
package com.yahoo.mobile.client.android.libs.ecmix.flipper

import android.content.Context

import okhttp3.Interceptor

interface FlipperInitializer {
  fun init(context: Context)
  fun createNetworkInterceptor(): Interceptor?
}
