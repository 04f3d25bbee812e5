/*
 * Wraps a callback-based similar-products data source in a coroutine and publishes the result as
 * LiveData. loadSimilarProducts launches in viewModelScope, suspends in loadSearchResult until the
 * listener's onCompleted fires, and then assigns the result to searchResult on the scope's main
 * dispatcher.
 */
package com.yahoo.mobile.client.android.monocle.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.monocle.network.IMNCSimilarProductsLoadedListener
import com.yahoo.mobile.client.android.monocle.network.MNCSimilarProductsDataSource
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSimilarProductsConditionData
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

class SimilarProductsViewModel: ViewModel() {

    val searchResult = MutableLiveData<MNCSimilarProductsResult>()

    private suspend fun loadSearchResult(
        dataSource: MNCSimilarProductsDataSource,
        conditionData: MNCSimilarProductsConditionData
    ): MNCSimilarProductsResult = suspendCancellableCoroutine { continuation ->
        val operationHandle = dataSource.load(
            conditionData,
            object : IMNCSimilarProductsLoadedListener {
                override fun onCompleted(result: MNCSimilarProductsResult) {
                    continuation.resume(result)
                }
            })

        // If the coroutine is cancelled, for example when viewModelScope is cancelled as the
        // ViewModel is cleared, the pending load is cancelled through its handle instead of being
        // left running.
        continuation.invokeOnCancellation { operationHandle.cancel() }
    }

    fun loadSimilarProducts(
        dataSource: MNCSimilarProductsDataSource,
        conditionData: MNCSimilarProductsConditionData
    ) {
        viewModelScope.launch {
            searchResult.value = loadSearchResult(dataSource, conditionData)
        }
    }
}
