/*
 * Runnable that calls the callback's loadDrawable for its task on whichever thread runs it,
 * ignoring the returned drawable.
 */
package com.yahoo.mobile.client.share.imagecache;

class DirectDrawableLoadTask implements Runnable {
    private DrawableFutureTask task;
    private DrawableFutureTask$DrawableFutureCallback callback;

    DirectDrawableLoadTask(DrawableFutureTask task,
            DrawableFutureTask$DrawableFutureCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public void run() {
        callback.loadDrawable(task);
    }
}
