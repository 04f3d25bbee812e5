/*
 * Holds the sidebar ad shown in the main drawer. It starts with a default entry built from a
 * string resource and a fixed link. getSidebarAds fetches from MainDrawerRepository on the IO
 * dispatcher and replaces the entry only when the result is valid.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.SidebarAds
import com.yahoo.mobile.client.android.ecstore.repository.MainDrawerRepository

import kotlin.time.ExperimentalTime

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MainDrawerViewModel(application: Application) : AndroidViewModel(application) {
    private val mainDrawerRepository = MainDrawerRepository()
    private val _sidebarAdsLiveData = MutableLiveData<SidebarAds>()
    val sidebarAdsLiveData: LiveData<SidebarAds> = _sidebarAdsLiveData

    init {
        // The value is set synchronously in init, so observers receive the default before any
        // fetch completes.
        _sidebarAdsLiveData.value = SidebarAds(
                application.getString(R.string.sto_about_merchants),
                "https://store.example/activity?p=about-merchants"
        )
    }

    @ExperimentalTime
    fun getSidebarAds() {
        viewModelScope.launch {
            withContext(Dispatchers.IO) {
                // try to get sidebar ads
                mainDrawerRepository.getSidebarAds()
            }?.run {
                // A null or invalid result leaves the current value, either the default or the
                // last valid ad, unchanged.
                if (isValid) {
                    _sidebarAdsLiveData.postValue(this)
                }
            }
        }
    }
}
