package com.yahoo.mobile.client.android.monocle.pricecomparison.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.libs.planeswalker.busyresource.BusyResourceConfig
import com.yahoo.mobile.client.android.monocle.manager.MNCConfigManager
import com.yahoo.mobile.client.android.monocle.network.MonocleApiClient
import com.yahoo.mobile.client.android.monocle.pricecomparison.uimodel.MNCPartnerSearchConditionData

import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class PartnerFilterViewModel : ViewModel() {
    companion object {
        private const val TAG = "PartnerFilterViewModel"
    }

    private val _isLoading = MutableLiveData<Boolean>()

    private var job: Job? = null

    init {
        // In functional tests only, the busy resource counts _isLoading being true as busy, so
        // tests wait for requests to finish.
        if (MNCConfigManager.isFunctionalTest) {
            BusyResourceConfig.configBusyResource(TAG) {
                register("_isLoading").busyOn(_isLoading, true)
            }
        }
    }

    /**
     * Return partner search total count
     * @param conditionData: the condition data to send query request
     * @return liveData of returned partner search total count
     */
    fun getPartnerMatchedCount(
            conditionData: MNCPartnerSearchConditionData
    ): LiveData<PartnerMatchedCountResult> {
        // Each call gets its own LiveData, so a caller sees only the result of its own request.
        val responseLiveData = MutableLiveData<PartnerMatchedCountResult>()
        // A request that is still loading is cancelled before the new one starts.
        if (_isLoading.value == true) {
            job?.cancel()
        }
        _isLoading.value = true
        job = viewModelScope.launch {
            try {
                val result = MonocleApiClient.getPriceCompareProducts(conditionData)
                responseLiveData.value = PartnerMatchedCountResult.Succeed(result)
            } catch (error: Throwable) {
                error.printStackTrace()
                responseLiveData.value = PartnerMatchedCountResult.Failed(error)
            } finally {
                // Loading is cleared on success and on failure; a job cancelled by a newer request
                // leaves it to that request.
                if (isActive) {
                    _isLoading.value = false
                }
            }
        }
        return responseLiveData
    }
}
