/*
 * Tracks the main favorites screen's selected tab, starting from the saved preference and, on each
 * page change, saving the new index before publishing it to observers.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.util.PreferenceUtils

class AucMainFavoritesFragmentViewModel : ViewModel() {
    private val _selectedTab = MutableLiveData(PreferenceUtils.lastSelectedTabIndexOfMainFavoritesFragment)

    val selectedTab: LiveData<Int> = _selectedTab

    fun notifyOnPageSelected(position: Int) {
        PreferenceUtils.lastSelectedTabIndexOfMainFavoritesFragment = position
        // Assigning value is only allowed on the main thread, so this method must be called from
        // there.
        _selectedTab.value = position
    }
}
