/*
 * Runs AsyncTasks on one cached thread pool instead of AsyncTask's default executor, with one
 * instance per injection scope; the pool starts threads as tasks arrive and reuses idle ones.
 */
package com.yahoo.mobile.client.android.yvideosdk;

import android.os.AsyncTask;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A thread pool for all video sdk tasks
 */
@Singleton public class VideoSdkThreadPool {

    private ExecutorService mExecutor;

    @Inject public VideoSdkThreadPool() {
        mExecutor = Executors.newCachedThreadPool();
    }

    public <T> void executeAsyncTask(AsyncTask<T, ?, ?> asyncTask, T... params) {
        asyncTask.executeOnExecutor(mExecutor, params);
    }
}
