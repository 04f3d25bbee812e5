/*
 * Loads bitmaps for an image URL by starting one GetBitmapTask per request on AsyncTask's shared
 * thread pool. The task's result or error is forwarded to the caller's callback together with the
 * URL. Each call returns a handle whose cancel stops that task. Tests can replace the task by
 * overriding createTask.
 */
package com.dratemex.mobile.client.android.player.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.annotation.VisibleForTesting;

import com.dratemex.mobile.client.android.player.ui.util.GetBitmapTask;
import com.dratemex.mobile.client.android.player.ui.util.SafeAsyncTask;

public class DefaultImageLoader implements ImageLoader {
    private final Context context;

    public DefaultImageLoader(Context context) {
        this.context = context;
    }

    @Override
    public ImageRequest loadBitmap(final String url, final Callback callback) {
        GetBitmapTask task = createTask(url, new SafeAsyncTask.Callback<Bitmap>() {
            @Override
            public void onResult(Bitmap result) {
                callback.onLoadingComplete(url, result);
            }

            @Override
            public void onError(Throwable t) {
                // Any Throwable is wrapped in a RuntimeException before it reaches the caller.
                callback.onLoadFailed(new RuntimeException(t));
            }
        });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return new ImageRequest() {
            @Override
            public void cancel() {
                // Passing true lets the task's worker thread be interrupted if it is already
                // running.
                task.cancel(true);
            }
        };
    }

    @VisibleForTesting
    GetBitmapTask createTask(String url, SafeAsyncTask.Callback<Bitmap> callback) {
        return new GetBitmapTask(context, url, callback);
    }
}
