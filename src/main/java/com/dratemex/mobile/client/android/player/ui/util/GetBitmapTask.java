/*
 * Downloads an image from a full URL on a worker thread and decodes it into a Bitmap that is
 * scaled down toward a target size. Every instance shares one static Retrofit service whose OkHttp
 * client keeps a 10 MiB disk cache and, through CacheInterceptor, caches each network response for
 * one day. The body is read into memory, only its bounds are decoded, and a power-of-two sample
 * size is chosen from them before the pixels are decoded. Failures and cancellation are thrown as
 * exceptions, which SafeAsyncTask passes to onError.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import androidx.annotation.NonNull;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

public class GetBitmapTask extends SafeAsyncTask<Bitmap> {
    private final String url;
    private final int width;
    private final int height;
    private static ImageDownloadApi api;

    public GetBitmapTask(Context context, String url, Callback<Bitmap> callback) {
        this(context, url, 426, 240, callback);
    }

    /**
     * Doubles the sample size while half the image, divided by it, still covers both targets, so
     * the bitmap stays at least the requested size. For 1920x1080 and 426x240 the halves are
     * 960x540: 2 gives 480x270, which passes, and 4 gives 240x135, which fails on height, so 4 is
     * returned.
     */
    private int calculateSampleSize(BitmapFactory.Options options, int width, int height) {
        int sampleSize = 1;

        if (options.outHeight > height || options.outWidth > width) {
            int halfHeight = options.outHeight / 2;
            int halfWidth = options.outWidth / 2;

            while ((halfHeight / sampleSize) >= height
                    && (halfWidth / sampleSize) >= width) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public GetBitmapTask(Context context, String url, int width, int height, Callback<Bitmap> callback) {
        super(callback);
        this.url = url;
        this.width = width;
        this.height = height;

        // Built only by the first instance, so that task's context picks the cache directory that
        // all later tasks use.
        if (api == null) {
            File httpCacheDirectory = new File(context.getCacheDir(), "image-cache");
            Cache cache = new Cache(httpCacheDirectory, 10 * 1024 * 1024);

            OkHttpClient client = new OkHttpClient.Builder()
                    .addNetworkInterceptor(new CacheInterceptor())
                    .cache(cache)
                    .build();

            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl("https://placeholder.com/") // Ignored as we'll use a full url
                    .client(client)
                    .build();

            api = retrofit.create(ImageDownloadApi.class);
        }


    }

    @Override
    protected Bitmap doInBackgroundWithException(Object... objects) throws Exception {
        if (isCancelled()) {
            throw new RuntimeException("Cancelled before request");
        }
        // Runs synchronously on the worker thread, and a network failure throws IOException.
        Response<ResponseBody> response = api.getResponse(url).execute();
        if (isCancelled()) {
            throw new RuntimeException("Request cancelled");
        }
        if (response.isSuccessful()) {
            byte[] image = response.body().bytes();
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight without allocating pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(image, 0, image.length, options);

            options.inJustDecodeBounds = false;
            options.inSampleSize = calculateSampleSize(options, width, height);
            Bitmap bmp = BitmapFactory.decodeByteArray(image, 0, image.length, options);
            if (isCancelled()) {
                throw new RuntimeException("Request cancelled");
            }
            return bmp;
        } else {
            throw new RuntimeException("Failed to resolve resource request");
        }
    }

    interface ImageDownloadApi {
        @GET
        Call<ResponseBody> getResponse(@Url String url);
    }

    /**
     * Interceptor that places a one day max cache age into the response headers.
     */
    private static class CacheInterceptor implements Interceptor {
        @Override
        public okhttp3.Response intercept(@NonNull Chain chain) throws IOException {
            // Replaces any Cache-Control header the server sent, after the network call, so the
            // cache keeps the response for a day.
            okhttp3.Response originalResponse = chain.proceed(chain.request());
            CacheControl cacheControl = new CacheControl.Builder()
                    .maxAge(1, TimeUnit.DAYS)
                    .build();
            return originalResponse.newBuilder()
                    .header("Cache-Control", cacheControl.toString())
                    .build();
        }
    }
}
