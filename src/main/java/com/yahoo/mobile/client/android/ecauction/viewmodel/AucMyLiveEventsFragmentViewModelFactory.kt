/*
 * Builds AucMyLiveEventsFragmentViewModel with the given database, because that ViewModel has no
 * no-argument constructor.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase

class AucMyLiveEventsFragmentViewModelFactory(
    private val database: MyLiveEventsDatabase
) : ViewModelProvider.Factory {
    /**
     * Only the one ViewModel type, or a supertype of it, is accepted. Any other requested class
     * fails with IllegalArgumentException.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        @Suppress("UNCHECKED_CAST")
        return if (modelClass.isAssignableFrom(AucMyLiveEventsFragmentViewModel::class.java)) {
            AucMyLiveEventsFragmentViewModel(database) as T
        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
