package com.yahoo.platform.mobile.crt;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the push agent's handlers: runs the tasks a handler posts one after another on the
 * handler's own background thread, so the handler's state is only touched from that thread.
 */
public abstract class AsyncHandler {

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();

    protected void asyncExecute(Runnable task) {
        mExecutor.execute(task);
    }
}
