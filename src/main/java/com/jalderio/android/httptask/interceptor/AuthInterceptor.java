package com.jalderio.android.httptask.interceptor;

import com.jalderio.android.httptask.auth.HttpDefaultAuth;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the authorization header of auth on every request that passes through; a request is sent
 * as it is while there is no token.
 */
public class AuthInterceptor implements Interceptor {
    private final HttpDefaultAuth auth;

    public AuthInterceptor(HttpDefaultAuth auth) {
        this.auth = auth;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String value = auth.getHeaderValue();
        if (value == null) {
            return chain.proceed(request);
        }
        return chain.proceed(request.newBuilder().header(auth.getHeaderName(), value).build());
    }
}
