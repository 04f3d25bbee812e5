/*
 * Gives each caller its own cancellable handle on one shared DrawableFutureTask, while get and
 * isDone delegate to that task's single FutureTask. Cancelling lowers the task's reference count
 * under the task lock. The shared FutureTask itself is cancelled only when that count drops to
 * zero.
 */
package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Per-caller handle on a shared DrawableFutureTask. Cancelling it
 * releases this caller's interest in the task.
 */
class DrawableFutureTask$DrawableFuture implements Future<Drawable> {
    private boolean cancelled;
    final IImageCacheLoader$ILoadListenerGeneric listener;
    private final DrawableFutureTask task;

    public DrawableFutureTask$DrawableFuture(DrawableFutureTask task,
                          IImageCacheLoader$ILoadListenerGeneric listener) {
        this.task = task;
        this.listener = listener;
    }

    /**
     * A second call returns false, so each handle decrements the count at most once. For example,
     * two callers give a count of 2; the first cancel leaves 1 and the load keeps running.
     */
    public synchronized boolean cancel(boolean mayInterruptIfRunning) {
        if (cancelled) {
            return false;
        }
        cancelled = true;

        /**
         * Drop this caller's reference on the task; the shared task
         * is cancelled once no caller is interested any more.
         */
        synchronized (task.lock) {
            // Once the task has finished, cancel leaves the count untouched.
            if (!task.finished) {
                task.refCount--;
                if (task.refCount <= 0) {
                    task.finished = true;
                    task.future.cancel(mayInterruptIfRunning);
                }
            }
        }

        return true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isDone() {
        return cancelled || task.getFutureTask().isDone();
    }

    public Drawable get() throws InterruptedException, ExecutionException {
        return task.getFutureTask().get();
    }

    public Drawable get(long timeout, TimeUnit unit)
    throws InterruptedException, ExecutionException, TimeoutException {
        return task.getFutureTask().get(timeout, unit);
    }
}
