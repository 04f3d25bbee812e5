/*
 * Holds a recently-chatted data source for a channel, created on first access and given
 * viewModelScope, which is cancelled when the view model is cleared. The Factory passes in the
 * channel id, which may be null.
 */
package com.yahoo.mobile.client.android.ecstore.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecstore.search.SearchSdkRecentlyChattedDataSource

class ChatListingRecentlyChattedViewModel(private val channelId: String?) : ViewModel() {

    /**
     * lazy is synchronized by default, so only one instance is created even if several threads
     * first read it at once.
     */
    val recentlyChattedDataSource by lazy {
        SearchSdkRecentlyChattedDataSource(
            channelId = channelId,
            coroutineScope = viewModelScope
        )
    }

    class Factory(private val channelId: String?) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            if (modelClass.isAssignableFrom(ChatListingRecentlyChattedViewModel::class.java)) {
                @Suppress("UNCHECKED_CAST")
                return ChatListingRecentlyChattedViewModel(channelId) as T
            }
            throw IllegalStateException("Can't create ViewModel ${modelClass.canonicalName}")
        }
    }
}
