/*
 * Supplies the main drawer's sidebar ad. A local default is set at construction so observers get a
 * value at once, and getSidebarAds later replaces it with the repository's result when that result
 * is valid.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.SidebarAds
import com.yahoo.mobile.client.android.ecstore.repository.MainDrawerRepository
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class StoMainDrawerViewModel : ViewModel() {

    private val mainDrawerRepository = MainDrawerRepository()

    private val _sidebarAdsLiveData = MutableLiveData<SidebarAds>()
    val sidebarAdsLiveData: LiveData<SidebarAds> = _sidebarAdsLiveData

    init {
        _sidebarAdsLiveData.value = SidebarAds(
            R.string.sto_about_merchants.string(),
            "https://store.example/activity?p=mall-1-0-200424-newcorp003"
        )
    }

    fun getSidebarAds() {
        viewModelScope.launch {
            runCatching {
                // The repository call runs on the IO dispatcher, and runCatching turns any
                // exception into null, so a failed fetch keeps the current value.
                withContext(Dispatchers.IO) { mainDrawerRepository.getSidebarAds() }
            }.getOrNull()?.run {
                // Invalid results are dropped, so the default or the last valid ads stay in place.
                if (isValid) {
                    _sidebarAdsLiveData.value = this
                }
            }
        }
    }
}
