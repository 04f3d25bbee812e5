/*
 * Loads one marketing-activity detail for a module id and data key as soon as the view model is
 * built, and exposes it with a loading flag as read-only LiveData. The nested Factory reads the
 * ids, the voucher flag and an optional repository class name from a Bundle and passes them to the
 * constructor. The init block registers the loading flag with BusyResourceConfig before loadDetail
 * first sets it.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.models.MarketingActivityDetail
import com.yahoo.mobile.client.android.ecstore.repository.StoDefaultMarketingActivityRepository
import com.yahoo.mobile.client.android.ecstore.repository.StoMarketingActivityRepository
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceBuilder
import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import kotlinx.coroutines.launch

class StoMarketingActivityViewModel(
    val moduleId: String,
    val dataKey: String,
    val fromVoucher: Boolean,
    private val repository: StoMarketingActivityRepository
): ViewModel() {
    private val _isLoading = MutableLiveData<Boolean>()
    /**
     * Property delegation hands callers the same object as _isLoading, typed as read-only
     * LiveData.
     */
    val isLoading: LiveData<Boolean> by ::_isLoading

    private val _detail = MutableLiveData<MarketingActivityDetail>()
    val detail: LiveData<MarketingActivityDetail> by ::_detail

    init {
        // Registration runs before loadDetail so the flag's first true value happens after it is
        // registered under TAG.
        BusyResourceConfig.configBusyResource(TAG) {
            register("isLoading").busyOn(isLoading, true)
        }
        loadDetail()
    }

    private fun loadDetail() {
        // Skips a new request while one is in flight; the value starts as null, so the first call
        // proceeds.
        if(isLoading.value == true) return
        _isLoading.value = true
        viewModelScope.launch {
            // The assignment runs after the suspending repository call returns, on the scope's
            // dispatcher, and the flag is cleared only afterwards.
            _detail.value = repository.getMarketingActivityDetails(moduleId, dataKey)
            _isLoading.value = false
        }
    }

    class Factory(private val args: Bundle): ViewModelProvider.Factory {
        // A repository implementation can be supplied by class name through the arguments
        private fun createMarketingActivityRepository(): StoMarketingActivityRepository {
            val repositoryClassName = args.getString("marketing_activity_repository_class_name")

            return if(repositoryClassName != null) {
                // The named class needs a public no-argument constructor and must implement
                // StoMarketingActivityRepository, or this line throws.
                Class.forName(repositoryClassName).newInstance() as StoMarketingActivityRepository
            } else {
                StoDefaultMarketingActivityRepository()
            }
        }

        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Any requested class that StoMarketingActivityViewModel can be assigned to passes,
            // including ViewModel itself.
            if(!modelClass.isAssignableFrom(StoMarketingActivityViewModel::class.java)) throw IllegalStateException("Wrong class type")
            // Missing ids become empty strings, which are passed on to the repository unchanged.
            val moduleId = args.getString("moduleId") ?: ""
            val dataKey = args.getString("dataKey") ?: ""
            val fromVoucher = args.getBoolean("from_voucher", false)
            return StoMarketingActivityViewModel(moduleId, dataKey, fromVoucher, createMarketingActivityRepository()) as T
        }
    }

    companion object {
        private const val TAG = "ECMarketingActivityViewModel"
    }
}
