/*
 * Base class for the store's background tasks. It gives each subclass its own client for server
 * calls and passes the final result to an optional completion listener that is held weakly.
 * Subclasses reach the listener by calling super from their onPostExecute, which @CallSuper
 * enforces.
 */
package com.yahoo.mobile.client.android.ecstore.tasks

import androidx.annotation.CallSuper

import com.yahoo.mobile.client.android.ecstore.listener.OnTaskCompletedListener
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClientAdapter
import com.yahoo.mobile.client.android.libs.ecmix.compat.AsyncTaskCompat

import java.lang.ref.WeakReference
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import kotlin.jvm.JvmField
import kotlin.jvm.JvmOverloads

/**
 * Typical AsyncTask
 *
 *
 * 1. Only implement onPostExecute in this class;
 * 2. mOnTaskCompletedListenerRef in the init constructor;
 * 3. doInBackground and onPreExecute implement in sub class.
 */
abstract class ECAsyncTask<Params, Progress, Result> @JvmOverloads constructor(
    taskCompletedListener: OnTaskCompletedListener<Result>? = null
) : AsyncTaskCompat<Params, Progress, Result>() {

    companion object {

        /**
         * Lives in the companion object, so one pool is shared by every ECAsyncTask subclass.
         */
        @JvmField
        val CACHED_EXECUTOR: ExecutorService = Executors.newCachedThreadPool()
    }

    private val mOnTaskCompletedListenerRef = WeakReference(taskCompletedListener)

    /**
     * Each task instance creates its own client adapter.
     */
    @JvmField
    protected val client = ECStoreClientAdapter()

    @CallSuper
    override fun onPostExecute(result: Result?) {
        // If no listener was given, or it has been collected, nothing is notified.
        mOnTaskCompletedListenerRef.get()?.onTaskCompleted(result)
    }
}
