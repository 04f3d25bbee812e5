/*
 * Fetches one marketing-activity detail for a module id and data key as soon as the view model is
 * built, and exposes a loading flag and the result as LiveData. The init block first registers
 * isLoading as a busy resource under TAG, then calls loadDetail. loadDetail raises the flag,
 * fetches through ECStoreClient in viewModelScope, publishes the detail and lowers the flag.
 * Factory builds the view model from Bundle arguments.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig

import kotlinx.coroutines.launch

class ECMarketingActivityViewModel(
    val moduleId: String,
    val dataKey: String,
    val fromVoucher: Boolean
) : ViewModel() {

    companion object {
        private const val TAG = "ECMarketingActivityViewModel"
    }

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    private val _detail = MutableLiveData<MarketingActivityDetail?>()
    val detail: LiveData<MarketingActivityDetail?> = _detail

    init {
        // Registration runs before loadDetail, so it is in place before isLoading first becomes
        // true.
        BusyResourceConfig.configBusyResource(TAG) {
            register("isLoading").busyOn(isLoading, true)
        }
        loadDetail()
    }

    private fun loadDetail() {
        // avoid duplicate loading requests
        if (_isLoading.value == true) {
            return
        }

        // Set before the coroutine starts, so a second call made before the fetch ends sees true
        // and returns at the guard above.
        _isLoading.value = true
        viewModelScope.launch {
            // The value is nullable, so observers can receive null when the client returns no
            // detail.
            _detail.value =
                ECStoreClient.getMarketingActivityDetails(moduleId, dataKey)
            _isLoading.value = false
        }
    }


    /**
     * Missing moduleId or dataKey arguments become empty strings, and from_voucher defaults to
     * false. Asking for any other ViewModel class throws IllegalStateException.
     */
    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return if (modelClass.isAssignableFrom(ECMarketingActivityViewModel::class.java)) {
                ECMarketingActivityViewModel(
                    args.getString("moduleId") ?: "",
                    args.getString("dataKey") ?: "",
                    args.getBoolean("from_voucher", false)
                ) as T
            } else {
                throw java.lang.IllegalStateException("Wrong class type")
            }
        }

    }
}
