/*
 * Stand-in for com.facebook.stetho.okhttp3.StethoInterceptor (Stetho's OkHttp network inspector,
 * not served by a Maven registry here): a network interceptor that passes each request through
 * unchanged, without reporting it to a debugging inspector.
 */
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
