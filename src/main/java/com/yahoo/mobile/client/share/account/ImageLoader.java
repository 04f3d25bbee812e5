/*
 * Fetches images over HTTP with the OkHttp client owned by the AccountManager singleton and
 * returns decoded bitmaps on the main thread. loadImage enqueues an asynchronous call, and its
 * success and failure callbacks report through deliverBitmap, which posts to the main looper.
 * Listeners and ImageView updates therefore run on the UI thread. loadImageInto wraps loadImage
 * with a listener that sets a bitmap only when one arrives.
 */
package com.yahoo.mobile.client.share.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;

public class ImageLoader {
    private static String TAG = "ImageLoader";

    private OkHttpClient httpClient;

    /**
     * Reuses the AccountManager's client rather than building one, so every loader shares that
     * client's connections and configuration.
     */
    public ImageLoader(Context ctx) {
        httpClient = ((AccountManager)AccountManager.getInstance(ctx)).getHttpClient();
    }

    public final void loadImage(String url, final IAccountImageLoaderListener listener) {
        // An empty url, or one that HttpUrl.parse returns null for, ends here without any callback to the
        // listener.
        if (Util.isEmpty(url) || HttpUrl.parse(url) == null) {
            return;
        }

        Request request = new Request.Builder()
                                .url(url)
                                .build();

        // enqueue returns at once and runs the call on OkHttp's worker threads, so the callbacks
        // below arrive off the main thread.
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request still answers the listener, with a null bitmap.
                deliverBitmap(null, listener);
            }

            @Override
            public void onResponse(Call call, Response resp) {
                Bitmap image = null;
                if (resp != null) {
                    if (resp.isSuccessful()) {
                        try {
                            // decodeStream returns null for bytes that are not a decodable image,
                            // so a 2xx response can still deliver null.
                            image = BitmapFactory.decodeStream(resp.body().byteStream());
                            deliverBitmap(image, listener);
                        } catch (Exception e) {
                            // Any exception while reading or decoding the body is reported as a
                            // null bitmap.
                            deliverBitmap(null, listener);
                            e.getMessage();
                        } finally {
                            // The body is closed in finally whether decoding succeeds or throws.
                            resp.body().close();
                        }
                    } else {
                        // A non-2xx response closes the body to release the connection before
                        // reporting null.
                        resp.body().close();
                        deliverBitmap(null, listener);
                    }
                } else {
                    deliverBitmap(null, listener);
                }
            }
        });
    }

    protected final void deliverBitmap(final Bitmap bitmap, final IAccountImageLoaderListener listener) {
        // The listener is invoked inside the posted Runnable on the main thread, so it must not be
        // null.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onImageLoaded(bitmap);
            }
        });
    }

    public final void loadImageInto(String url, final ImageView imageView) {
        if (imageView == null) {
            // Fails on the caller's thread instead of failing later inside the main-thread
            // callback.
            throw new NullPointerException("ImageView should not be null");
        }

        loadImage(url, new IAccountImageLoaderListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {
                // A null bitmap leaves whatever image the view already shows.
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        });
    }
}
