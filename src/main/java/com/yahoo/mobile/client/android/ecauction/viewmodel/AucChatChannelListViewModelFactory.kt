/*
 * Builds AucChatChannelListViewModel with the activity and BroadcastRoomDelegate given to the
 * factory, since the default provider cannot pass them; any other requested class is rejected.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.delegate.BroadcastRoomDelegate

class AucChatChannelListViewModelFactory(
    private val activity: FragmentActivity,
    private val broadcastRoomDelegate: BroadcastRoomDelegate
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also matches a supertype such as ViewModel itself, which then receives
        // this class.
        if (modelClass.isAssignableFrom(AucChatChannelListViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucChatChannelListViewModel(activity, broadcastRoomDelegate) as T
        }
        // Any unmatched class fails at creation, with its name in the message.
        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
        )
    }
}
