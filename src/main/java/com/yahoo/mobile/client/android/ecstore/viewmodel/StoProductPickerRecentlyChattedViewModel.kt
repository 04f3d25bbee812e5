/*
 * ViewModel for one chat channel id, built by its Factory from the "channelId" entry of a Bundle;
 * a missing entry becomes an empty string.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecstore.search.StoSearchRecentlyChattedDataSource

class StoProductPickerRecentlyChattedViewModel(val channelId: String) : ViewModel() {
    class Factory(
        private val args: Bundle
    ) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (!modelClass.isAssignableFrom(
                    StoProductPickerRecentlyChattedViewModel::class.java)) {
                throw IllegalStateException(
                    "Can't create ViewModel " + modelClass.canonicalName)
            }
            val channelId = args.getString("channelId") ?: ""
            return StoProductPickerRecentlyChattedViewModel(channelId) as T
        }
    }

    /**
     * Created on first access and bound to viewModelScope, so its coroutines stop when this
     * ViewModel is cleared.
     */
    val recentlyChattedDataSource: StoSearchRecentlyChattedDataSource by lazy {
        StoSearchRecentlyChattedDataSource(channelId, viewModelScope)
    }
}
