/*
 * Holds the state for a product Q&A screen. On creation it resolves product details from the
 * launching intent and publishes them through productDetails; any failure is printed and reported
 * to the crash manager instead of propagating. Once details are known, the caller starts a paged
 * question stream with collectProductQna, which feeds each PagingData to its callback. The caller
 * forwards the adapter's load states to updateLoadStates, so isLoading reflects any refresh,
 * prepend or append in progress. The Factory builds the model from the intent and takes the anchor
 * message id from the "messageId" extra.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.ProductQnaPagingSource
import com.yahoo.mobile.client.android.ecstore.ui.adapters.ECProductQnaAdapter
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ProductQnaViewModel(private val intent: Intent,val anchorMessageId: String?) : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading
    private val _productDetails = MutableLiveData<ECProductDetails>()
    val productDetails: LiveData<ECProductDetails> = _productDetails

    /**
     * Loading starts as soon as the model is built, so productDetails may be set before any
     * observer attaches; LiveData hands that latest value to later observers.
     */
    init {
        loadQuestionList()
    }

    private fun loadQuestionList() {
        viewModelScope.launch {
            try {
                val product = loadProductDetails()
                // A null result, from an intent with neither extra, is still posted, so observers
                // must handle null.
                _productDetails.value = product
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    fun collectProductQna(productId: String, productDetails: ECProductDetails, action: suspend (PagingData<ECProductQnaAdapter.ProductQnaCards>) -> Unit) {
        val pagingSource = Pager(
            PagingConfig(pageSize = 20, enablePlaceholders = false),
        ) {
            ProductQnaPagingSource(productId, productDetails)
        }.flow.cachedIn(viewModelScope)
        viewModelScope.launch {
            try {
                // collectLatest cancels a still-running action when a newer PagingData arrives.
                pagingSource.collectLatest(action)
            } catch (e: Throwable) {
                e.printStackTrace()
                YCrashManager.logHandledException(e)
            }
        }
    }

    // Uses the serialized details passed in the intent if present, otherwise fetches them by product id.
    private suspend fun loadProductDetails(): ECProductDetails? {
        return when {
            // When both extras are present, the serialized details win and no network fetch
            // happens.
            intent.hasExtra("productDetails") -> {
                ECProductDetails::class.java.fromJson(
                    intent.getStringExtra("productDetails") ?: "",
                )
            }

            intent.hasExtra("productId") -> {
                ECStoreClient.getProductDetailsWithStoreInfo(intent.getStringExtra("productId") ?: "")
            }
            else -> {
                null
            }
        }
    }

    fun updateLoadStates(states: CombinedLoadStates) {
        // True if any of the three states is Loading; for example, refresh NotLoading with append
        // Loading still gives true.
        _isLoading.value = states.refresh == LoadState.Loading || states.prepend == LoadState.Loading || states.append == LoadState.Loading
    }

    class Factory(private val intent: Intent) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ProductQnaViewModel::class.java)) {
                return ProductQnaViewModel(intent,intent.getStringExtra("messageId")) as T
            }
            throw IllegalStateException("Unsupported ViewModel class: ${modelClass.canonicalName}")
        }
    }
}
