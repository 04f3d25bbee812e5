/*
 * Holds the shopping-cart listing count and the seller info as LiveData for screens that share
 * this ViewModel, and fetches each from its repository in viewModelScope. Both refresh methods
 * return at once when no one is logged in. Each cancels the previous job of its own kind, so only
 * the latest request can publish. A failed fetch leaves the old value unchanged. The cart count is
 * requested once on construction, while seller info loads only when refreshSellerInfo is called.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import com.yahoo.mobile.client.android.ecauction.models.repositories.SellerRepository
import com.yahoo.mobile.client.android.ecauction.models.repositories.ShoppingCartRepository
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SharableViewModel(
    private val shoppingCartRepository: ShoppingCartRepository,
    private val sellerRepository: SellerRepository,
    private val accountManager: ECAccountManager = ECAccountManager.getInstance()
): ViewModel() {

    companion object {
        private const val TAG = "ShoppingCartViewModel"
    }

    /**
     * Kept so that a new refresh can cancel one that is still running. Each field is replaced on
     * every call that gets past the login check.
     */
    private var cartRefreshJob: Job? = null
    private var sellerInfoRefreshJob: Job? = null

    private val _listingCountInCart = MutableLiveData<Int>()
    val listingCountInCart: LiveData<Int> = _listingCountInCart

    private val _sellerInfo = MutableLiveData<ECSellerInfo>()
    val sellerInfo: LiveData<ECSellerInfo> = _sellerInfo

    init {
        refreshListingCount()
    }

    /**
     * If two calls come in quickly, the first job is cancelled, and only the second job's
     * resultsTotal reaches listingCountInCart.
     */
    fun refreshListingCount() {
        if (accountManager.isNotLogin()) {
            return
        }

        cartRefreshJob?.cancel()
        cartRefreshJob = viewModelScope.launch {
            try {
                // A null cart list or a null resultsTotal ends the coroutine without touching the
                // LiveData.
                val listingCount = shoppingCartRepository.getCartList()?.resultsTotal ?: return@launch
                Log.d(TAG, "refreshListingCount: the new total: $listingCount")
                // Assigning value is safe here because viewModelScope runs on the main thread;
                // errors and a missing cart are ignored and the last count stays.
                _listingCountInCart.value = listingCount
            } catch (throwable: Throwable) {
            }
        }
    }

    /**
     * With no argument, sellerEcid stays null and the logged-in account's ecid is used instead.
     */
    fun refreshSellerInfo(sellerEcid: String? = null) {
        if (accountManager.isNotLogin()) {
            return
        }

        sellerInfoRefreshJob?.cancel()
        sellerInfoRefreshJob = viewModelScope.launch {
            // The fallback is read inside the coroutine, so it takes the account's ecid at the
            // time the job runs.
            val ecid = sellerEcid ?: accountManager.ecid
            try {
                val sellerInfo = sellerRepository.getSellerInfo(ecid)
                Log.d(TAG, "refreshSellerInfo: the new seller info: $sellerInfo")
                _sellerInfo.value = sellerInfo
            } catch (throwable: Throwable) {
            }
        }
    }
}
