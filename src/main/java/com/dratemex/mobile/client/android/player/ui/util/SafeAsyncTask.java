/*
 * Base for background tasks that report to a Callback on the main thread instead of throwing.
 * doInBackground wraps the subclass's value, or any Exception it throws, in an AsyncTaskResult.
 * onPostExecute then calls onError or onResult. Cancelling clears the callback so that neither is
 * called.
 */
package com.dratemex.mobile.client.android.player.ui.util;

import android.os.AsyncTask;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.Objects;

public abstract class SafeAsyncTask<T> extends AsyncTask<Object, Void, AsyncTaskResult<T>> {

    public interface Callback<T> {
        void onResult(T result);
        void onError(Throwable error);
    }

    @Nullable
    private Callback<T> callback;

    public SafeAsyncTask(Callback<T> callback) {
        Objects.requireNonNull(callback, "callback");
        this.callback = callback;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        callback = null;
    }

    @Override
    protected final AsyncTaskResult<T> doInBackground(Object... objects) {
        try {
            return new AsyncTaskResult<>(doInBackgroundWithException(objects));
        } catch (Exception e) {
            // A null result with no error still reaches onResult.
            return new AsyncTaskResult<T>(e);
        }
    }

    @WorkerThread
    protected abstract T doInBackgroundWithException(Object... objects) throws Exception;

    @Override
    protected final void onPostExecute(AsyncTaskResult<T> result) {
        super.onPostExecute(result);
        // Guards the callback call below, since onCancelled has set the callback to null.
        if (isCancelled()) {
            return;
        }

        Exception error = result.getError();
        if (error != null) {
            callback.onError(error);
        } else {
            callback.onResult(result.getResult());
        }
    }
}
