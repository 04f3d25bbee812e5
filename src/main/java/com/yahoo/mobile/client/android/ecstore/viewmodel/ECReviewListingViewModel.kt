/*
 * Decides, once on creation, whether a product's details can back a review listing, and reports
 * the outcome through pageState as a paging LoadState. The init coroutine runs loadData. loadData
 * uses the productDetail it was given, or else fetches details with store info by productId. It
 * sets Error when no details exist or the rating is invalid, and NotLoading otherwise. Any
 * throwable from loadData is caught in init and also ends as Error. Factory builds the view model
 * from Intent extras, decoding product details from JSON.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState

import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.fromJson
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import kotlinx.coroutines.launch

class ECReviewListingViewModel(
    val productId: String,
    var productDetail: ECProductDetails?,
    val isFromExternalLink: Boolean,
) : ViewModel() {
    private val _pageState = MutableLiveData<LoadState>()
    val pageState: LiveData<LoadState> = _pageState

    init {
        // Exceptions are logged rather than thrown, and a failed fetch sets pageState to
        // Error.
        viewModelScope.launch {
            try {
                loadData()
            } catch (t: Throwable) {
                t.printStackTrace()
                YCrashManager.logHandledException(t)
                _pageState.value = LoadState.Error(t)
            }
        }
    }

    private suspend fun loadData() {
        // A non-null productDetail skips the network call entirely; the fetch itself may still
        // return null, handled just below.
        val productDetailRef = productDetail ?: ECStoreClient.getProductDetailsWithStoreInfo(productId)
        if (productDetailRef == null) {
            _pageState.value = LoadState.Error(IllegalStateException("productDetail is null"))
            return
        }

        if (!productDetailRef.hasValidProductRating()) {
            _pageState.value = LoadState.Error(IllegalStateException("invalid product rating"))
            return
        }

        // The argument is endOfPaginationReached, so this state reports a finished load with
        // nothing more to page in.
        _pageState.value = LoadState.NotLoading(true)
    }

    class Factory(private val intent: Intent) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(ECReviewListingViewModel::class.java)) {
                // error throws IllegalStateException naming the requested class.
                error("Unsupported viewModel class: $modelClass")
            }
            val productId = intent.getStringExtra("productId") ?: ""
            // The extra holds JSON decoded with fromJson; when it is absent productDetail stays
            // null, which makes loadData fetch by productId.
            val productDetail = intent.getStringExtra("productDetails")
                ?.let { ECProductDetails::class.java.fromJson(it) }
            val isFromExternalLink = intent.getBooleanExtra("isFromExternalLink", false)
            return ECReviewListingViewModel(productId, productDetail, isFromExternalLink) as T
        }
    }
}
