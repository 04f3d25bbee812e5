package com.yahoo.mobile.client.share.imagecache;

import android.os.Process;

/**
 * Wrapper that lowers the current thread to background priority
 * before running the wrapped runnable.
 */
final class BackgroundThreadFactory$RunnableWithBackgroundPrio implements Runnable {
    private final Runnable runnable;

    public BackgroundThreadFactory$RunnableWithBackgroundPrio(Runnable runnable) {
        this.runnable = runnable;
    }

    public final void run() {
        // Lowering the priority here, not in the factory, means it applies to whichever pool
        // thread runs this, and it stays lowered for later work on that thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        runnable.run();
    }
}
