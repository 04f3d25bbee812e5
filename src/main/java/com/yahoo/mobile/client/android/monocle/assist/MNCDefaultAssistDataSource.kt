/*
 * Runs one assist request against every registered source that reports itself enabled, loads them
 * all at once and merges their results through the current aggregator. load starts a coroutine in
 * the lifecycle owner's scope and reports success or failure to the caller's listener. If a new
 * load starts while one is in flight, the old job is cancelled with a distinct exception. That
 * exception stops the old job from reporting failure or clearing the loading flag. isLoading
 * tracks whether a load is running and, in functional tests, marks this component busy.
 */
package com.yahoo.mobile.client.android.monocle.assist

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.monocle.exception.CancellationWithNewKeywordException
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCAssistRequest
import com.yahoo.mobile.client.android.monocle.model.MNCAssistResult
import com.yahoo.mobile.client.android.monocle.network.MNCCancellableRequest
import com.yahoo.mobile.client.android.monocle.network.MNCCoroutineCancellableRequest
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.supervisorScope
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

/**
 * Default Assist Data Source uses the data sources added via (@link addDataSource) to load
 * result asynchronously and combines the result together by using (@link IMNCAssistResultAggregator).
 */
class MNCDefaultAssistDataSource(private val lifecycleOwner: LifecycleOwner): MNCAssistDataSource() {
    /**
     * Set to true when load starts and set back to false on success, on failure, or on
     * cancellation, except when a newer load replaced the job.
     */
    private val isLoading = MutableLiveData<Boolean>()
    private val dataSources = mutableListOf<MNCAssistDataSource>()
    private var resultAggregator: IMNCAssistResultAggregator = DefaultAssistResultAggregator()
    /**
     * The most recently started job, which is cancelled only when a later load begins while
     * isLoading is still true.
     */
    private var ongoingJob: Job? = null

    init {
        // allow functional test to wait for default sources to finish loading
        if (MNCConfigManager.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("isLoading").busyOn(isLoading, true)
            }
        }
    }

    /**
     * If a source is added twice, it is loaded twice, but its results are keyed by the source, so
     * only one of them reaches the aggregator.
     */
    fun addDataSource(source: MNCAssistDataSource) {
        dataSources.add(source)
    }

    fun removeDataSource(source: MNCAssistDataSource) {
        dataSources.remove(source)
    }

    fun setResultAggregator(aggregator: IMNCAssistResultAggregator) {
        this.resultAggregator = aggregator
    }

    /**
     * Initiates an asynchronous request to retrieve data and calls the listener when loaded.
     */
    override fun load(request: MNCAssistRequest, listener: OnCompleteListener): MNCCancellableRequest {
        // The replacement exception tells the old job's catch and completion handler to leave
        // isLoading alone, because this call sets it to true again.
        if (isLoading.value == true) {
            ongoingJob?.cancel(CancellationWithNewKeywordException())
        }
        isLoading.value = true

        // The block waits until the lifecycle is at least started, and the job is cancelled when
        // the lifecycle is destroyed.
        val job = lifecycleOwner.lifecycleScope.launchWhenStarted {
            try {
                val result = loadSuggestionItemsInParallel(request)
                listener.onSuccess(request, result)
                isLoading.value = false
            }
            catch (ex: Throwable) {
                if (ex !is CancellationWithNewKeywordException) {
                    listener.onFailed(ex)
                    isLoading.value = false
                }
            }
        }
        // Cancellation from the returned request or from the lifecycle can happen before the block
        // runs, so the catch never sees it, and the flag is cleared here instead.
        job.invokeOnCompletion { ex ->
            if (ex is CancellationException && ex !is CancellationWithNewKeywordException) {
                isLoading.value = false
            }
        }
        ongoingJob = job

        return MNCCoroutineCancellableRequest(job)
    }

    override fun isEnabled(request: MNCAssistRequest): Boolean {
        // independent of the request, this data source is always used
        return true
    }

    private suspend fun loadSuggestionItemsInParallel(request: MNCAssistRequest): MNCAssistResult {
        // Results are awaited in list order. If sources A and B are enabled and B fails, awaiting
        // B throws, the scope cancels A if it is still running, and load's catch reports the
        // error.
        return supervisorScope {
            // only use the enabled data sources
            val enabledDataSources = dataSources.filter { it.isEnabled(request) }
            // load requests asynchronously
            val asyncItems = enabledDataSources.map { dataSource ->
                async { dataSource to loadDataSource(dataSource, request) }
            }
            // aggregating the results
            resultAggregator.buildResult(request, asyncItems.associate { it.await() })
        }
    }

    private suspend fun loadDataSource(dataSource: MNCAssistDataSource, request: MNCAssistRequest)
    : MNCAssistResult = suspendCancellableCoroutine { cont ->

        val cancellableRequest = dataSource.load(
                request,
                object : OnCompleteListener {
                    override fun onSuccess(request: MNCAssistRequest, result: MNCAssistResult) {
                        cont.resume(result)
                    }

                    override fun onFailed(error: Throwable) {
                        cont.resumeWithException(error)
                    }
                })

        // cancel the request when coroutine is cancelled
        cont.invokeOnCancellation {
            // This runs when the awaiting coroutine is cancelled, for example after a sibling
            // source fails or a new keyword arrives.
            cancellableRequest.cancel()
        }
    }

    companion object {
        /**
         * Also used as the busy resource name registered in functional tests.
         */
        private const val TAG = "MNCDefaultAssistDataSource"
    }
}
