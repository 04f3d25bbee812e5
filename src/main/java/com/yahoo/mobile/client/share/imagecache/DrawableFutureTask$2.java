package com.yahoo.mobile.client.share.imagecache;

/**
 * Runs the callback's load for the given task directly, without the FutureTask wrapper and its
 * result.
 */
class DrawableFutureTask$2 implements Runnable {
    private DrawableFutureTask task;
    private DrawableFutureTask$DrawableFutureCallback callback;

    DrawableFutureTask$2(DrawableFutureTask task,
            DrawableFutureTask$DrawableFutureCallback callback) {
        this.task = task;
        this.callback = callback;
    }

    public void run() {
        callback.loadDrawable(task);
    }
}
