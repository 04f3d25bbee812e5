package com.quatador.mobile.platform.phoenix.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.yahoo.mobile.client.share.util.Util;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Loads images from a remote URL into an ImageView.
 */
public class ImageLoader {
    static String getLogTag() {
        return logTag;
    }

    private static String logTag = "ImageLoader";

    /**
     * Delivers the loaded/failed bitmap to the UI thread via the provided listener.
     */
    static void deliverResult(final Bitmap bitmap, final IAccountImageLoaderListener listener) {
        postToMainThread(bitmap, listener);
    }

    private static void applyBitmapToView(final ImageView view, final Context context, final Bitmap bitmap) {
        // On any failure the bitmap is null and the view keeps whatever image it already shows.
        if (bitmap != null) {
            Drawable drawable = ImageHelper.getInstance().createDrawable(context, bitmap);
            view.setImageDrawable(drawable);
        }
    }

    /**
     * Notifies the image loading listener on the UI thread with the loaded bitmap.
     */
    private static void notifyListener(final IAccountImageLoaderListener listener, final Bitmap bitmap) {
        listener.complete(bitmap);
    }

    /**
     * Fetches a bitmap from the given URL asynchronously and invokes the listener upon completion.
     */
    static void fetchBitmap(final OkHttpClient httpClient, final String imageUri, @NonNull final IAccountImageLoaderListener listener) {
        // An empty or unparseable URL returns before any request, so the listener is never called.
        // The parse check also keeps Request.Builder.url from throwing on a malformed string.
        if (Util.isEmpty(imageUri) || HttpUrl.parse(imageUri) == null) {
            return;
        }

        final Request request = new Request.Builder().url(imageUri).build();
        Call requestQueue = httpClient.newCall(request);

        requestQueue.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverResult(null, listener);
                getLogTag();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response != null) {
                    if (response.isSuccessful()) {
                        try {
                            // decodeStream returns null for data it cannot decode, so a successful
                            // response can still deliver a null bitmap.
                            Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                            deliverResult(bitmap, listener);
                        } catch (Exception e) {
                            deliverResult(null, listener);
                            getLogTag();
                            e.getMessage();
                        } finally {
                            // Closes the body whether decoding succeeded or threw, which releases
                            // the connection.
                            response.body().close();
                        }
                    } else {
                        // The body of an unsuccessful response is never read, so it is closed here
                        // before the null result goes out.
                        response.body().close();
                        deliverResult(null, listener);
                        getLogTag();
                    }
                } else {
                    deliverResult(null, listener);
                    getLogTag();
                }
            }
        });
    }

    /**
     * Posts the bitmap delivery to the Android main (UI) thread.
     */
    private static void postToMainThread(final Bitmap bitmap, final IAccountImageLoaderListener listener) {
        // OkHttp runs enqueue callbacks on a background thread, so results are posted to the main
        // looper so listeners can touch views.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(() -> notifyListener(listener, bitmap));
    }

    /**
     * Fetches an image from the provided URL asynchronously and invokes the {@link IAccountImageLoaderListener}
     * with the same. This listener is responsible for displaying the image in an {@link ImageView}.
     */
    public static void loadImageIntoView(OkHttpClient httpClient, Context context, String url, ImageView imageView) {
       // Rejects a missing view before any request is made.
       if (imageView == null) {
           throw new NullPointerException("ImageView should not be null");
       }
        fetchBitmap(httpClient, url, bitmap -> applyBitmapToView(imageView, context, bitmap));
    }

    public interface IAccountImageLoaderListener {
        void complete(Bitmap bitmap);
    }

}
