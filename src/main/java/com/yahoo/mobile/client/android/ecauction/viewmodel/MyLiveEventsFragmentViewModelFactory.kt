/*
 * Builds MyLiveEventsFragmentViewModel from the given database and keeps its default repository;
 * any other requested class fails with IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.database.MyLiveEventsDatabase

class MyLiveEventsFragmentViewModelFactory constructor(
        private val database: MyLiveEventsDatabase
)
    : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts requests for a supertype of the view model.
        if (modelClass.isAssignableFrom(MyLiveEventsFragmentViewModel::class.java)) {
            return MyLiveEventsFragmentViewModel(database) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
