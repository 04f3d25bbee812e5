package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * A provider class must be provided
 * for an operation as it requires the setting of properties that have to be created by external
 * objects(e.g. user ID).
 */
internal class C2cFriendListViewModelFactory(private val imUserId: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            // Creates C2cFriendListViewModel for that class or a supertype. Any other class throws
            // IllegalStateException.
            modelClass.isAssignableFrom(C2cFriendListViewModel::class.java) -> C2cFriendListViewModel(imUserId)
            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
