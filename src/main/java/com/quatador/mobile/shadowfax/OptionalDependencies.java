/*
 * Declares a hook that may supply an OkHttp interceptor, built from an application context, or
 * null.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.annotation.Nullable;

import okhttp3.Interceptor;

public interface OptionalDependencies {
    @Nullable
    Interceptor getStehoInterceptor(Context applicationContext);
}
