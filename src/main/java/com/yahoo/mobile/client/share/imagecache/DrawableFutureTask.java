package com.yahoo.mobile.client.share.imagecache;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Master future task. For each url specified in the caller, a task is created.
 * However, if another task for the url is already running, then we create a DrawableFuture
 * referencing that task. The master task (this class) keeps track of the number of
 * DrawableFutures created for the url, so that when any of the DrawableFutures are
 * cancelled, it decrements the counter in DrawableFutureTask.
 */
public class DrawableFutureTask implements IImageCacheLoader$IInternalUseDrawableFutureTaskLoadListener {

    private ImageLoadOptions options;
    private Executor executor;
    final Object lock = new Object();

    /**
     * Lock must be obtained for the static tasks before
     * accessing any of the tasks.
     */
    private static HashMap<Uri, DrawableFutureTask> tasks =
        new HashMap<Uri, DrawableFutureTask>();

    final FutureTask<Drawable> future;
    // guarded by lock
    int refCount;
    boolean finished;
    // Task to run once the current load for the same uri completes.
    private FutureTask<Drawable> pendingTask = null;
    private final ArrayList<DrawableFutureTask$DrawableFuture> futures =
        new ArrayList<DrawableFutureTask$DrawableFuture>();

    private DrawableFutureTask(final DrawableFutureTask$DrawableFutureCallback callback,
                               ImageLoadOptions options, Executor executor) {
        future = new FutureTask<Drawable>(new Callable<Drawable>() {

            public Drawable call() {
                return callback.loadDrawable(DrawableFutureTask.this);
            }
        });
        this.options = options;
        this.executor = executor;
    }

    /**
     * Returns a future for the given url, sharing the running task for the
     * same url if there is one. Retries until the listener could be attached
     * to a task that has not finished yet.
     */
    public static Future<Drawable> obtainFuture(DrawableFutureTask$DrawableFutureCallback callback,
            Uri url, IImageCacheLoader$ILoadListenerGeneric listener,
            Executor executor, ImageLoadOptions options) {
        // A null result means the shared task finished between lookup and attach; looping retries,
        // and the next pass creates a fresh task.
        Future<Drawable> future;
        do {
            future = createFuture(callback, url, listener, executor, options);
        } while (future == null);

        return future;
    }

    private static Future<Drawable> createFuture(DrawableFutureTask$DrawableFutureCallback callback,
            Uri url, IImageCacheLoader$ILoadListenerGeneric listener,
            Executor executor, ImageLoadOptions options) {
        DrawableFutureTask task;
        boolean newTask = false;
        // Map lookup and insert happen under one lock, so only one task per url is created and
        // only its creator executes it.
        synchronized (tasks) {
            task = tasks.get(url);
            if (task == null) {
                task = new DrawableFutureTask(callback, options, executor);
                tasks.put(url, task); // Save the future in a map.
                newTask = true;
            }
        }


        DrawableFutureTask$DrawableFuture dfuture = null;
        try {
            // Each caller gets its own DrawableFuture around the shared FutureTask.
            dfuture = task.addListener(listener);

            // This check has no effect.
            if (task.pendingTask == null) {
                ImageLoadOptions taskOptions = task.options;
            }

            // If the task was newly created, execute the task
            if (newTask) {
                // The task is executed after the listener is attached, so a fast completion still
                // finds this caller's future in the list.
                executor.execute(task.future);
            }
        } catch (IllegalStateException e) {
            // The task has already finished; drop it so that a new one gets created.
            synchronized (tasks) {
                // Only this exact task is removed; another caller may already have put a newer
                // task for the url.
                if (tasks.get(url) == task) {
                    tasks.remove(url); // Try to clean up the future in a map.
                }
                dfuture = null;
            }
        }
        return dfuture;
    }

    public final FutureTask<Drawable> getFutureTask() {
        return future;
    }

    private DrawableFutureTask$DrawableFuture addListener(IImageCacheLoader$ILoadListenerGeneric listener) {
        synchronized (lock) {
            if (this.finished) {
                // A finished task has already notified its listeners, so a late listener would
                // never be called back; the caller retries instead.
                throw new IllegalStateException("Task has finished running.");
            }
            DrawableFutureTask$DrawableFuture dfuture = new DrawableFutureTask$DrawableFuture(this, listener);
            futures.add(dfuture);
            // Each attached listener adds one reference; cancelling a DrawableFuture removes one
            // and cancels the shared future at zero.
            this.refCount++;
            return dfuture;
        }
    }

    /*
     * Removes the task for the url from the task map, unless the map
     * already holds another task for it.
     */
    private static void removeTask(Uri url, DrawableFutureTask task) {
        synchronized (tasks) {
            // Some other task of the same url may have finished and removed,
            // the map already has another task by the same name
            if (tasks.get(url) == task) {
                tasks.remove(url);
            }
        }
    }

    @Override
    public final void onImageReady(Drawable d) {
        // Ignored.
    }

    @Override
    public final void onError(Uri url, int errorCode) {
        synchronized (lock) {
            // A queued follow-up load takes the place of completion: the task stays unfinished and
            // listeners are not told of the error.
            if (pendingTask != null) {
                executor.execute(pendingTask);
                pendingTask = null;
            } else {
                // This is set before notifying, under lock, so addListener cannot attach a
                // listener that would miss this result.
                finished = true;
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    if (!future.isCancelled()
                            && future.listener instanceof IImageCacheLoader$ILoadListener3) {

                        ((IImageCacheLoader$ILoadListener3) future.listener).onLoadFailed(url, errorCode);

                    }
                }

                // Remove the task so that subsequent requests can load again.
                removeTask(url, this);
            }
        }
    }

    @Override
    public final void onLoadComplete(Drawable result, Uri url,
            ImageLoadOptions options, int priority, InputStream is) {
        synchronized (lock) {
            // Listeners get a progress notice here instead of the final result, which the pending
            // task delivers later.
            if (pendingTask != null) {
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    if (!future.isCancelled()) {
                        ImageCacheLoader.notifyFetchProgress(url,
                                future.listener, priority);
                    }
                }
                executor.execute(pendingTask);
                pendingTask = null;
            } else {
                finished = true;
                for (DrawableFutureTask$DrawableFuture future : futures) {
                    if (!future.isCancelled()) {
                        ImageCacheLoader.notifyLoaded(url, future.listener,
                                options, result, priority, is);
                    }
                }

                removeTask(url, this);
            }
        }
    }
}
