/*
 * Adds a fixed set of HTTP headers, collected through a Builder, to every request passing through
 * OkHttp.
 */
package com.jalderio.android.httptask.interceptor;

import androidx.collection.SimpleArrayMap;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonHeaderInterceptor implements Interceptor {
    private final SimpleArrayMap<String, String> headers;

    public static class Builder {
        private final SimpleArrayMap<String, String> headers = new SimpleArrayMap();

        public CommonHeaderInterceptor build() {
            // The builder's map is handed over without copying, so headers set on this builder
            // after build still reach the built interceptor.
            return new CommonHeaderInterceptor(this.headers);
        }

        public Builder setAccept(String accept) {
            return setHeader("Accept", accept);
        }

        public Builder setContentType(String contentType) {
            return setHeader("Content-Type", contentType);
        }

        public Builder setHeader(String key, String value) {
            // Setting the same key again replaces the earlier value.
            this.headers.put(key, value);
            return this;
        }

        public Builder setUserAgent(String userAgent) {
            return setHeader("User-Agent", userAgent);
        }
    }

    private CommonHeaderInterceptor(SimpleArrayMap<String, String> headers) {
        this.headers = headers;
    }

    public int getHeaderCount() {
        return this.headers == null ? 0 : this.headers.size();
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request.Builder newBuilder = chain.request().newBuilder();
        for (int i = 0; i < this.headers.size(); i++) {
            // header replaces any existing value of that name, so these values override headers
            // set on the individual request.
            newBuilder.header(this.headers.keyAt(i), this.headers.valueAt(i));
        }
        return chain.proceed(newBuilder.build());
    }
}
