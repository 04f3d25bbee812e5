/*
 * Builds LivePostViewModel for ViewModelProvider, passing it seller info that may be null and the
 * LivePostFragment that acts as its listener.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.fragments.LivePostFragment
import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo
import kotlinx.coroutines.ExperimentalCoroutinesApi

class LivePostViewModelFactory(
    private val sellerInfo: ECSellerInfo?,
    private val listener: LivePostFragment
) : ViewModelProvider.Factory {
    @ExperimentalCoroutinesApi
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // As in the Q&A factory, this also accepts any supertype of LivePostViewModel.
        if (modelClass.isAssignableFrom(LivePostViewModel::class.java)) {
            return LivePostViewModel(sellerInfo, listener) as T
        }

        // The message names the requested class. canonicalName is null for local or anonymous
        // classes, so the message would then read "null".
        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, " +
                "please implement the create function for it"
        )
    }
}
