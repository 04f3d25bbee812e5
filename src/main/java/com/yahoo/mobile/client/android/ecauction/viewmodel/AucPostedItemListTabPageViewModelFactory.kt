/*
 * Builds tab-page view models that share the posted-items screen's refresh flow, passing along
 * only the tab config's filter type. Any other requested class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucSellingListTabConfig
import kotlinx.coroutines.flow.SharedFlow

class AucPostedItemListTabPageViewModelFactory(
    private val config: AucSellingListTabConfig,
    private val onRefresh: SharedFlow<Boolean>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The check also passes when a superclass such as ViewModel is requested, and the cast
        // still holds.
        if (modelClass.isAssignableFrom(AucPostedItemListTabPageViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucPostedItemListTabPageViewModel(
                config.filterType,
                onRefresh
            ) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
