/*
 * Loads best-selling products on the given coroutine scope and passes them to an
 * IMNCSrpDataLoadedListener. load stores the listener and launches a coroutine. That coroutine
 * calls the ranking-by-type API when the conditions' extraCriteria holds a "bestSellingRanking"
 * entry, and the general best-selling API otherwise. Failures inside the coroutine go to onFailure
 * with the response status code, or 0 for other errors. The returned request wraps the job so the
 * caller can cancel it.
 */
package com.yahoo.mobile.client.android.monocle.network

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

open class MNCBestSellingDataSource @JvmOverloads constructor(scope: CoroutineScope,
                                                         val property: MNCAppProperty = MonocleEnvironment.appProperty) : MNCSrpDataSource() {

    companion object {
        private const val TAG = "MNCBestSellingDataSource"
    }
    /**
     * Shared with the scope's exception handler and overwritten by each load, so if loads overlap,
     * the handler reports to the most recent listener.
     */
    internal var listener: IMNCSrpDataLoadedListener? = null
    private val scope = scope + CoroutineExceptionHandler { _, exception ->
        exception.printStackTrace()
        // Custom catch actions.
        if (exception is ResponseFailureException) {
            listener?.onFailure(exception.statusCode, exception.message)
        } else {
            listener?.onFailure(0, exception.message)
        }
    }
    override fun load(conditionData: MNCSearchConditionData, listener: IMNCSrpDataLoadedListener): MNCCancellableRequest {
        this.listener = listener
        val job = scope.launch {
            try {
                // Only a non-null value for the key selects the by-type call; a missing key or a
                // null value falls back to the general call.
                val result = if(conditionData.extraCriteria?.get("bestSellingRanking") != null) {
                    MonocleApiClient.getBestSellingProductsByType(property, conditionData)
                } else {
                    MonocleApiClient.getBestSellingProducts(property, conditionData)
                }
                listener.onSuccess(result)
            } catch (e: Throwable) {
                // Rethrown so that cancelling the job ends the coroutine without the cancellation
                // being reported as a failure.
                if (e is CancellationException) throw e
                if (e is ResponseFailureException) {
                    listener.onFailure(e.statusCode, e.message)
                } else {
                    listener.onFailure(0, e.message)
                }
            }
        }
        return MNCCoroutineCancellableRequest(job)
    }

}
