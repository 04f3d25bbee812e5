/*
 * Holds one voucher for a detail screen, starting from a voucher passed in the arguments and
 * replacing it with a copy fetched by order id. The Factory reads "orderId" and a JSON "voucher"
 * string from a Bundle, parses the voucher with Gson and builds the view model, whose construction
 * starts the fetch at once in viewModelScope. isLoading is true while the fetch runs and false
 * afterwards. voucher keeps the passed-in value when there is no order id or the fetch gives
 * nothing.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.models.ECVoucher
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import kotlinx.coroutines.launch

class StoMyVoucherDetailViewModel(
    private val orderId: String?,
    voucher: ECVoucher?,
) : ViewModel() {

    /**
     * Seeded with the voucher from the arguments so observers have something to show before the
     * fetch ends; it may be null.
     */
    private val _voucher = MutableLiveData(voucher)
    val voucher: LiveData<ECVoucher?> = _voucher

    private val _isLoading = MutableLiveData<Boolean>()
    val isLoading: LiveData<Boolean> = _isLoading

    init {
        loadVoucherDetail()
    }

    private fun loadVoucherDetail() {
        viewModelScope.launch {
            // Set before the order id check, so every run ends with isLoading false even when no
            // fetch happens.
            _isLoading.value = true
            if (orderId == null) {
                _isLoading.value = false
                return@launch
            }
            // Any failure in the fetch becomes null, in which case the voucher already shown is
            // kept.
            _voucher.value = kotlin.runCatching {
                loadVoucherDetail(orderId)
            }.getOrNull() ?: _voucher.value
            _isLoading.value = false
        }
    }

    private suspend fun loadVoucherDetail(orderId: String): ECVoucher? {
        val myVoucher = ECStoreClient.getMyVoucher(orderId)
        // Only the first voucher of the response is used; the result is null when the response or
        // its list is null, or the list is empty.
        return myVoucher?.vouchers?.firstOrNull()
    }

    class Factory(private val args: Bundle) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(StoMyVoucherDetailViewModel::class.java)) {
                throw IllegalStateException("Can't cast ${modelClass.canonicalName} to ${StoMyVoucherDetailViewModel::class.java.simpleName}")
            }

            val orderId = args.getString("orderId")
            val voucher = if (args.containsKey("voucher")) {
                // A key that is present but holds null is parsed as an empty string.
                val voucher = args.getString("voucher") ?: ""
                GsonUtils.fromJson(voucher, object : TypeToken<ECVoucher>() {}, ECSuperGsonRegistry.gson)
            } else null

            return StoMyVoucherDetailViewModel(orderId, voucher) as T
        }
    }

}
