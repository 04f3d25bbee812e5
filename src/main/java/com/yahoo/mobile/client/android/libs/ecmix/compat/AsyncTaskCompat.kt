/*
 * Runs an AsyncTask-style pipeline on coroutines. onPreExecute and onPostExecute run in the task's
 * scope, and doInBackground runs on a chosen dispatcher. Progress updates are posted back into the
 * scope. Each execute call launches a new coroutine in that scope, and status follows the latest
 * run; cancelling the scope cancels every run launched in it.
 */
package com.yahoo.mobile.client.android.libs.ecmix.compat

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread

import java.util.concurrent.CancellationException
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.Executors

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

/**
 * An AsyncTask-like helper built on Kotlin coroutines.
 */
abstract class AsyncTaskCompat<Params, Progress, Result>(
    private val scope: CoroutineScope = MainScope() + defaultExceptionHandler
) {

    companion object {
        @JvmField
        val THREAD_POOL_EXECUTOR = Dispatchers.IO

        private val defaultExceptionHandler = CoroutineExceptionHandler { _, exception ->
            exception.printStackTrace()
        }

        /**
         * One thread shared by all instances, so background work started through execute runs one
         * job at a time.
         */
        private val serialDispatcher = Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    var status: Status = Status.PENDING
        private set

    /**
     * True once the scope is no longer active, for example after cancel(true).
     */
    val isCancelled: Boolean
        get() = !scope.isActive

    /**
     * Only a true argument cancels the scope, and false leaves it running; true is returned either
     * way.
     */
    fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        when (mayInterruptIfRunning) {
            true -> scope.cancel()
            false -> {
            }
        }
        return true
    }

    fun execute(vararg params: Params) {
        executeOnExecutor(serialDispatcher, *params)
    }

    fun executeOnExecutor(executor: Executor, vararg params: Params) {
        // Any Throwable from the run, cancellation included, is printed and swallowed here, so it
        // never reaches the scope's exception handler.
        scope.launch {
            try {
                executeTask(executor.asCoroutineDispatcher(), params)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    fun executeOnExecutor(dispatcher: CoroutineDispatcher, vararg params: Params) {
        scope.launch {
            try {
                executeTask(dispatcher, params)
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Status stays RUNNING from before onPreExecute until the finally block, which sets FINISHED
     * whether the run succeeds, fails or is cancelled.
     */
    private suspend fun executeTask(dispatcher: CoroutineDispatcher, params: Array<out Params>): Result? {
        try {
            status = Status.RUNNING
            onPreExecute()
            // Only doInBackground moves to the given dispatcher, while onPostExecute runs back in
            // the scope's context, which is the main thread with the default scope.
            return withContext(dispatcher) {
                doInBackground(*params)
            }.also {
                onPostExecute(it)
            }
        } catch (e: Throwable) {
            // Other errors skip both onPostExecute and onCancelled and are rethrown.
            when (e) {
                is CancellationException -> onCancelled()
            }
            throw e
        } finally {
            status = Status.FINISHED
        }
    }

    @Suppress("UNCHECKED_CAST")
    @Throws(
        InterruptedException::class,
        ExecutionException::class
    )
    /**
     * Blocks the calling thread while the task runs with no parameters and doInBackground on the
     * IO dispatcher. Cancellation becomes InterruptedException, and other failures are wrapped in
     * ExecutionException.
     */
    fun get(): Result? = runBlocking {
        try {
            executeTask(THREAD_POOL_EXECUTOR, emptyArray<Any?>() as Array<out Params>)
        } catch (_: CancellationException) {
            throw InterruptedException()
        } catch (e: Throwable) {
            throw ExecutionException(e)
        }
    }

    @MainThread
    protected open fun onPreExecute() {}

    @WorkerThread
    protected abstract fun doInBackground(vararg params: Params): Result?

    @MainThread
    protected open fun onProgressUpdate(vararg values: Progress) {}

    @MainThread
    protected open fun onPostExecute(result: Result?) {}

    protected fun publishProgress(vararg values: Progress) {
        // After cancellation, updates are dropped. Otherwise each update runs later as its own
        // coroutine on the scope's dispatcher.
        if (!isCancelled) {
            scope.launch {
                onProgressUpdate(*values)
            }
        }
    }

    @MainThread
    protected open fun onCancelled() {}

    enum class Status {
        PENDING,
        RUNNING,
        FINISHED
    }
}
