/*
 * Decides whether a product's review tab can be shown and reports the outcome as a paging
 * LoadState. On creation it launches a coroutine that uses the given details or fetches them,
 * checks the rating, and posts Error or NotLoading. The nested Factory builds it from Intent
 * extras.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.content.Intent
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.LoadState
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.launch

class StoReviewListingTabViewModel(
        val productId: String,
        var productDetail: ECProductDetails?
) : ViewModel() {

    /**
     * Written only from the init coroutine, which runs on viewModelScope's main dispatcher, so
     * setting value directly is allowed.
     */
    private val _pageState = MutableLiveData<LoadState>()
    val pageState: LiveData<LoadState> = _pageState

    private suspend fun loadData() {

        // Copied into a local so the null check can smart-cast it, because Kotlin does not
        // smart-cast a var property.
        var details = productDetail
        if (details == null) {
            // Fetched only when no details came with the Intent; a null result ends loading with
            // an Error.
            val tmp = ECStoreClient.getProductDetailsWithStoreInfo(productId)
            if (tmp == null) {
                _pageState.value = LoadState.Error(IllegalStateException("productDetail is null"))
                return
            } else {
                details = tmp
            }
        }

        if (!details.hasValidProductRating()) {
            _pageState.value = LoadState.Error(IllegalStateException("invalid product rating"))
            return
        }

        // NotLoading(true) marks the end of pagination, so observers see there is nothing more to
        // load.
        _pageState.value = LoadState.NotLoading(true)

    }

    init {
        // Any Throwable from loadData is logged and posted as Error, so observers still receive a
        // final state.
        viewModelScope.launch {
            try {
                loadData()
            } catch (t: Throwable) {
                t.printStackTrace()
                ECSuperFlurryTracker.logHandledException(t)
                _pageState.value = LoadState.Error(t)
            }
        }
    }

    class Factory(private val intent: Intent) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(StoReviewListingTabViewModel::class.java)) {

                // Get args from intent
                val productId = intent.getStringExtra("productId") ?: ""
                // A missing productId extra becomes an empty string, and a missing productDetails
                // extra leaves details null, so loadData fetches them.
                val productDetails = intent.getStringExtra("productDetails")?.let {
                    GsonUtils.fromJson(
                            it,
                            object : TypeToken<ECProductDetails>() {},
                            ECSuperGsonRegistry.gson
                    )
                }

                return StoReviewListingTabViewModel(productId, productDetails) as T
            } else {
                throw IllegalStateException("Unsupported viewModel class: $modelClass")
            }
        }
    }
}
