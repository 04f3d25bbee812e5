/*
 * Asks the API client for a product list matching the search conditions and reports success or
 * failure through LiveData. updateMatchedCount cancels a request that is still loading, sets the
 * shared loading flag and launches a coroutine. That coroutine suspends in loadSearchResult, which
 * turns the listener callbacks into a cancellable suspension. The job field and _isLoading carry
 * state from one call to the next.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult
import com.yahoo.mobile.client.android.monocle.exception.ResponseFailureException
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.network.listener.ResponseListener
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

class FilterViewModel : ViewModel() {

    companion object {
        private const val TAG = "FilterViewModel"
    }

    /**
     * Holds the latest launch so that a newer call can cancel it.
     */
    private var job: Job? = null

    private val _isLoading = MutableLiveData<Boolean>()

    init {
        if (MNCConfigManager.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("_isLoading").busyOn(_isLoading, true)
            }
        }
    }

    fun updateMatchedCount(
            property: MNCAppProperty,
            conditionData: MNCSearchConditionData): LiveData<UpdateMatchedCountResult> {
        // Each call gets its own LiveData, so an observer sees only the outcome of its own
        // request.
        val result = MutableLiveData<UpdateMatchedCountResult>()

        // Cancelling the coroutine also cancels the network task through invokeOnCancellation.
        if (_isLoading.value == true) {
            job?.cancel()
        }
        _isLoading.value = true

        job = viewModelScope.launch {
            try {
                val data = loadSearchResult(property, conditionData)
                result.value = UpdateMatchedCountResult.Succeed(data)
            } catch (t: Throwable) {
                t.printStackTrace()
                result.value = UpdateMatchedCountResult.Failed(t)
            } finally {
                // A cancelled job skips this step and leaves the flag set for its replacement. For
                // example, if call B cancels call A, only B clears the flag.
                if (isActive) {
                    _isLoading.value = false
                }
            }
        }

        return result
    }

    /**
     * Resumes with the result, or throws ResponseFailureException carrying the status code and
     * message.
     */
    private suspend fun loadSearchResult(
            property: MNCAppProperty,
            conditionData: MNCSearchConditionData) = suspendCancellableCoroutine<MNCSearchResult> { cont ->
        val taskId = MonocleApiClient.getProductList(property, conditionData,
                object : ResponseListener<MNCSearchResult> {
                    override fun onFailure(statusCode: Int, msg: String?) {
                        cont.resumeWithException(ResponseFailureException(statusCode, msg))
                    }

                    override fun onSuccess(result: MNCSearchResult) {
                        cont.resume(result)
                    }
                })

        cont.invokeOnCancellation {
            MonocleApiClient.cancelRequest(taskId)
        }
    }
}
