package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.ECLiveListing
import kotlinx.coroutines.launch

internal fun AucLivePlayerForViewerFragment<*, *>.launchWonBidMsg(lifecycleOwner: LifecycleOwner, liveListing: ECLiveListing) {
    lifecycleOwner.lifecycleScope.launch {
        // Wait until the owner is at least STARTED, then add the message
        lifecycleOwner.withStarted { }
        // If msgOutputViewVg is null once the owner has started, the safe call drops the message.
        msgOutputViewVg?.addWonBidMsg(liveListing)
    }
}
