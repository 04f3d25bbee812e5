/*
 * Sets up networking and image loading. initOkHttpClient rebuilds the shared client from
 * jaldeRioHttpUtils with a common header interceptor and HTTP/1.1 only, then installs it back.
 * configGlide makes Glide load CustomGlideUrl models through GlideLoaders, and getGlideUrl wraps a
 * string in that model. HandlerThreadExecutor runs tasks on a Handler's thread.
 */
package io.privobex.android.sdk.base.internal;

import android.content.Context;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.jalderio.android.httptask.jaldeRioHttpUtils;
import com.jalderio.android.httptask.interceptor.CommonHeaderInterceptor;

import io.privobex.android.sdk.base.proguard.CustomGlideUrl;
import io.privobex.android.sdk.base.proguard.GlideLoaders;

import java.io.InputStream;
import java.util.Collections;
import java.util.concurrent.Executor;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class Utils {
    private static OkHttpClient.Builder addCommonHeader(
            OkHttpClient.Builder okHttpClientBuilder) {
        // Returns the builder unchanged if a CommonHeaderInterceptor is already present, so
        // repeated initOkHttpClient calls add only one.
        for (Interceptor interceptor : okHttpClientBuilder.interceptors()) {
            if (interceptor instanceof CommonHeaderInterceptor) {
                return okHttpClientBuilder;
            }
        }

        // add common header
        return okHttpClientBuilder.addInterceptor(new CommonHeaderInterceptor.Builder()
                .setHeader("X-SDK-Version", "Android v0.23.0")
                .setUserAgent(System.getProperty("http.agent"))
                .build());
    }

    private static OkHttpClient.Builder useHttp1(
            OkHttpClient.Builder okHttpClientBuilder) {
        // Limiting the list to HTTP_1_1 stops the client from negotiating HTTP/2.
        return okHttpClientBuilder.protocols(
                Collections.singletonList(Protocol.HTTP_1_1));
    }

    public static void configGlide(Context context) {
        Glide.get(context)
                .getRegistry()
                .replace(CustomGlideUrl.class, InputStream.class, new GlideLoaders.Factory());
    }

    public static Object getGlideUrl(String url) {
        return new CustomGlideUrl(url);
    }

    public static void initOkHttpClient() {
        OkHttpClient.Builder okHttpClientBuilder =
                jaldeRioHttpUtils.getOkHttpClient().newBuilder();
        okHttpClientBuilder = addCommonHeader(okHttpClientBuilder);
        okHttpClientBuilder = useHttp1(okHttpClientBuilder);
        jaldeRioHttpUtils.initOkHttpClient(okHttpClientBuilder);
    }

    public static class HandlerThreadExecutor implements Executor{
        private final Handler handler;

        public HandlerThreadExecutor(@NonNull Handler handler) {
            this.handler = handler;
        }

        @Override
        public void execute(@NonNull Runnable command) {
            // Posts and returns at once; the command runs later on the handler's looper thread, in
            // posting order.
            handler.post(command);
        }
    }
}
