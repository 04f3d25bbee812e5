/*
 * Supplies the optional interceptor hook and always returns null, so callers get no interceptor.
 */
package com.quatador.mobile.shadowfax;

import android.content.Context;

import androidx.annotation.Nullable;

import okhttp3.Interceptor;

public class OptionalDependenciesImpl implements OptionalDependencies {
    @Override
    @Nullable
    public Interceptor getStehoInterceptor(Context applicationContext) {
        return null;
    }
}
