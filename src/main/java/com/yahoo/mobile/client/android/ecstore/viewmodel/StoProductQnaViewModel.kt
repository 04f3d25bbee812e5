/*
 * Holds the state for a product Q&A screen. On creation it resolves product details from the
 * launching Intent and publishes them through productDetails. Once a caller has those details,
 * collectProductQna builds a pager of question cards that is cached in the ViewModel scope, and
 * passes each PagingData to an action the caller supplies. updateLoadStates turns paging load
 * states into the isLoading flag. Factory passes the Intent and the optional message id extra into
 * the constructor.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.ViewModelProvider
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.pagingsource.StoProductQnaPagingSource
import com.yahoo.mobile.client.android.ecstore.ui.adapters.StoProductQnaAdapter
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils

import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest

class StoProductQnaViewModel(private val intent: Intent, val anchorMessageId: String?) : ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _productDetails = MutableLiveData<ECProductDetails>()
    val productDetails: LiveData<ECProductDetails> = _productDetails

    /**
     * Loading starts at construction, so productDetails can be set before any observer attaches;
     * LiveData keeps the last value for observers that attach later.
     */
    init {
        loadQuestionList()
    }

    /**
     * Checks the extras in priority order: a serialized details extra wins over a product id, and
     * the result is null when neither extra exists. Only the product id branch makes a network
     * call.
     */
    private suspend fun loadProductDetails(): ECProductDetails? {
        return when {
            intent.hasExtra(ARG_PRODUCT_DETAILS) -> {
                GsonUtils.fromJson(
                    intent.getStringExtra(ARG_PRODUCT_DETAILS) ?: "",
                    object : TypeToken<ECProductDetails>() {},
                    ECSuperGsonRegistry.gson
                )
            }
            intent.hasExtra(ARG_PRODUCT_ID) -> {
                val productId = intent.getStringExtra(ARG_PRODUCT_ID) ?: ""
                ECStoreClient.getProductDetailsWithStoreInfo(productId)
            }
            else -> {
                null
            }
        }
    }

    /**
     * Each call creates a new Pager and starts a new coroutine, so calling it twice runs two
     * independent collections. collectLatest cancels the action still running for an older
     * PagingData when a newer one arrives. Errors are logged and swallowed, so the collection
     * simply ends.
     */
    internal fun collectProductQna(productId: String, productDetails: ECProductDetails, action: suspend (PagingData<StoProductQnaAdapter.ProductQnaCards>) -> Unit) {
        // Pages hold 20 items, and with placeholders off, unloaded rows are not counted in the
        // list size.
        val config = PagingConfig(pageSize = 20, enablePlaceholders = false)
        val result = Pager(config, null) { StoProductQnaPagingSource(productId, productDetails) }.flow.cachedIn(viewModelScope)
        viewModelScope.launch {
            try {
                result.collectLatest(action)
            } catch (t: Throwable) {
                t.printStackTrace()
                ECSuperFlurryTracker.logHandledException(t)
            }
        }
    }

    /**
     * Shows loading if any of the three directions is Loading. For example, refresh NotLoading
     * with append Loading gives true.
     */
    fun updateLoadStates(states: CombinedLoadStates) {
        _isLoading.value = states.refresh is LoadState.Loading
                || states.prepend is LoadState.Loading
                || states.append is LoadState.Loading
    }

    private fun loadQuestionList() {
        viewModelScope.launch {
            try {
                // An exception from parsing or fetching leaves the previous value unchanged
                // instead of clearing it.
                _productDetails.value = loadProductDetails()
            } catch (t: Throwable) {
                t.printStackTrace()
                ECSuperFlurryTracker.logHandledException(t)
            }
        }
    }

    class Factory(private val intent: Intent) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // The check accepts StoProductQnaViewModel and any of its supertypes; any other class
            // throws.
            if (modelClass.isAssignableFrom(StoProductQnaViewModel::class.java)) {
                return StoProductQnaViewModel(intent, intent.getStringExtra(ARG_MESSAGE_ID)) as T
            } else {
                throw IllegalStateException("Unsupported ViewModel class: ${modelClass.canonicalName}")
            }
        }
    }

    companion object {
        private const val ARG_PRODUCT_DETAILS = "productDetails"
        private const val ARG_PRODUCT_ID = "productId"
        private const val ARG_MESSAGE_ID = "messageId"
    }
}
