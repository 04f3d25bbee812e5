/*
 * Holds one shared OkHttp Interceptor that resends unsuccessful requests. A response outside 2xx
 * is retried up to five more times, stopping early on any 4xx, and a 307 or 308 with a Location
 * header switches the request to that URL before the next try.
 */
package com.dratemex.mobile.client.android.player;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class PlayerOkHttpInterceptor {

    private static PlayerOkHttpInterceptor instance = new PlayerOkHttpInterceptor();
    private Interceptor interceptor;

    private PlayerOkHttpInterceptor() {
        interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);

                int tryCount = 0;
                // Example: six 503 responses in a row end the loop with tryCount at 5, and the
                // sixth 503 is returned; a 301 is neither 2xx nor handled as a redirect, so the
                // same request is simply resent.
                while (!response.isSuccessful() && tryCount < 5) {

                    // Our current assumption is that any 4XX status code will be a client error and should not be retried
                    if (isClientError(response.code())) {
                        return response;
                    }
                    tryCount++;

                    // Follow the Location header on a 307 or 308 redirect
                    if(isRedirect(response.code())) {
                        String url = response.header("Location");
                        if (!TextUtils.isEmpty(url)) {
                            request = request.newBuilder().url(url).build();
                        }
                    }
                    // The failed response is closed before the next proceed call so its body and
                    // connection are released.
                    response.close();
                    response = chain.proceed(request);
                }
                return response;
            }
        };
    }

    private boolean isClientError(int code) {
        return code >= 400 && code < 500;
    }

    private boolean isRedirect(int code) {
        return code == 307 || code == 308;
    }

    public static PlayerOkHttpInterceptor getInstance() {
        return instance;
    }

    public Interceptor getInterceptor() {
        return interceptor;
    }
}
