/*
 * Base AsyncTask that delivers each result to an optional Handler as a Message with a fixed id.
 * Subclasses compute in doInBackground, and onPostExecute then posts the result unless the handler
 * is null or the id is INVALID_MSG_ID. Callers choose serial or parallel execution.
 * cancelAndRemoveMessage both cancels the task and drops any queued result message.
 */
package com.yahoo.mobile.client.android.ecauction.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.Executor;

/**
 * For EC Auction App use
 */
public abstract class ECAsyncTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    /**
     * Marker id meaning that no message is sent. The no-argument constructor starts with this same
     * value.
     */
    protected static final int INVALID_MSG_ID = -5566;
    private static final String TAG = "ECAsyncTask";
    private static final Executor SERIAL_EXECUTOR = AsyncTask.SERIAL_EXECUTOR;
    private static final Executor PARALLEL_EXECUTOR = AsyncTask.THREAD_POOL_EXECUTOR;

    private Handler mHandler = null;
    private int mNotifyMsgId = -5566;

    public ECAsyncTask(Handler targetHandler, int msgId) {
        mHandler = targetHandler;
        mNotifyMsgId = msgId;
    }

    public ECAsyncTask() {

    }

    /**
     * Sequentially execute
     */
    @SuppressWarnings("unchecked")
    public final AsyncTask<Params, Progress, Result> executeSerial(Params... params) {
        // Uses the shared serial executor, so tasks started this way run one at a time in the
        // order they were submitted.
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    /**
     * Execute same task parallelly
     */
    @SuppressWarnings("unchecked")
    public final AsyncTask<Params, Progress, Result> executeParallel(Params... params) {
        // Uses the shared thread pool, so several tasks may run at once.
        return executeOnExecutor(PARALLEL_EXECUTOR, params);
    }

    @Override
    public void onPostExecute(Result result) {
        super.onPostExecute(result);
        sendResultToTarget(result);
    }

    /**
     * Removing messages covers a result that was already posted, and nulling the handler stops any
     * later send. removeMessages drops every message with this id on the handler, including any
     * queued by other tasks that share it.
     */
    public boolean cancelAndRemoveMessage(boolean mayInterruptIfRunning) {
        boolean isCancel = super.cancel(mayInterruptIfRunning);
        if (mHandler != null) {
            // Remove will avoid handle result.
            mHandler.removeMessages(mNotifyMsgId);
            mHandler = null;
        }

        return isCancel;
    }

    protected void sendResultToTarget(Result result) {
        sendResultToTarget(result, 0, 0);
    }

    /**
     * Sends nothing without a handler or with the invalid id. The one-argument form passes 0 for
     * arg1 and arg2.
     */
    protected void sendResultToTarget(Result result, int arg1, int arg2) {
        if (mHandler != null && mNotifyMsgId != INVALID_MSG_ID) {
            Message.obtain(mHandler, mNotifyMsgId, arg1, arg2, result)
                    .sendToTarget();
        }
    }
}
