/*
 * Fetches a single listing on request and hands it to the caller's suspend callback. It also logs
 * the screen view to two trackers and broadcasts refresh requests through onRefresh, which other
 * view models can collect. All work runs in viewModelScope, so it stops when the view model is
 * cleared.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.ProductRepository
import com.yahoo.mobile.client.android.ecauction.tracking.AucFirebaseTracker
import com.yahoo.mobile.client.android.ecauction.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class AucPostedItemFragmentViewModelV2(
    private val productRepository: ProductRepository = ProductRepository()
) : ViewModel() {

    private var getProductDetailJob: Job? = null

    private val _onRefresh = MutableSharedFlow<Boolean>()
    val onRefresh: SharedFlow<Boolean> = _onRefresh.asSharedFlow()

    fun getListingInformation(listingId: String, callback: suspend (AucListingItem) -> Unit) {
        // Cancelling the earlier job means only the latest request's callback can run, and a slow
        // older fetch cannot overwrite a newer one.
        getProductDetailJob?.cancel()
        getProductDetailJob = viewModelScope.launch {
            // Failures from the repository or the callback are swallowed, so on error the callback
            // is simply not invoked.
            runCatching {
                val item = productRepository.getListingInformation(listingId, true, true).first()
                callback(item)
            }
        }
    }

    fun onLogScreen() {
        FlurryTracker.logScreen(FlurryTracker.SCREEN_NAME_POST_ITEMS, ECEventParams())
        AucFirebaseTracker.logScreenMyAccountPostedItems()
    }

    fun refresh() {
        viewModelScope.launch {
            // The flow has no replay buffer, so this signal is lost if nothing is collecting
            // onRefresh at that moment.
            _onRefresh.emit(true)
        }
    }
}
