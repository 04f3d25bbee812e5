package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Keeps the selected tab of the favorites screen, so a recreated view opens on the same tab.
 */
class StoMyFavoriteViewModel : ViewModel() {

    private val _selectedTab = MutableLiveData<Int>()
    val selectedTab: LiveData<Int>
        get() = _selectedTab

    fun notifyOnPageSelected(position: Int) {
        _selectedTab.value = position
    }
}
