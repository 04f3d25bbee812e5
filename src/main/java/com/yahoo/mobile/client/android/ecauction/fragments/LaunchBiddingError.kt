/*
 * Shows a bidding error alert for a listing from a coroutine in the owner's lifecycle scope,
 * holding it back until the owner reaches STARTED.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import kotlinx.coroutines.launch

internal fun AucLivePlayerForViewerFragment<*, *>.launchBiddingError(lifecycleOwner: LifecycleOwner, error: Throwable, listingId: String) {
    lifecycleOwner.lifecycleScope.launch {
        // Wait until the owner is at least STARTED, then show the error
        lifecycleOwner.withStarted { }
        // requireActivity() throws if the fragment is no longer attached when the coroutine
        // resumes.
        BidUtils.handleMessageAlertError(error, requireActivity(), "LivePlayerForViewerFragment", listingId, null)
    }
}
