/*
 * Builds TripleDotsChannelListViewModel instances for a ViewModelProvider, passing on the activity
 * and broadcast room delegate it was given.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate

class TripleDotsChannelListViewModelFactory(
    private val activity: FragmentActivity,
    private val broadcastRoomDelegate: BroadcastRoomDelegate
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that TripleDotsChannelListViewModel can be assigned to, including ViewModel
        // itself, gets a new instance built with the held activity; every other class throws
        // IllegalArgumentException.
        return if (modelClass.isAssignableFrom(TripleDotsChannelListViewModel::class.java)) {
            TripleDotsChannelListViewModel(activity, broadcastRoomDelegate) as T
        } else {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
    }
}
