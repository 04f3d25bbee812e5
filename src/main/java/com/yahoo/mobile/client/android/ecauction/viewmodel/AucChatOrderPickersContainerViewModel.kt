/*
 * Gathers item counts from each order-picker tab's first load and republishes the whole map, so a
 * container can react as each tab reports.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType

class AucChatOrderPickersContainerViewModel : ViewModel() {
    private val countMap: MutableMap<OrderViewType, Int> = mutableMapOf()

    val tabItemCounts: LiveData<Map<OrderViewType, Int>>
        get() = _tabItemCounts

    private val _tabItemCounts = MutableLiveData<Map<OrderViewType, Int>>()

    var isInitDefaultTab = false

    /**
     * Called upon loading the first load initial data of each tab
     */
    fun sendCountsOfInitialLoad(viewType: OrderViewType, count: Int) {
        countMap[viewType] = count
        // The same mutable map instance is posted each time, so observers see every tab reported
        // so far. A repeated view type overwrites its earlier count.
        _tabItemCounts.value = countMap
    }
}
