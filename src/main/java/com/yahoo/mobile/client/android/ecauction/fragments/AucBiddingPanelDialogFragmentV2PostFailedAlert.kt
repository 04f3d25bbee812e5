/*
 * Shows the errors from a failed bid post as alerts. It launches in the given owner's lifecycle
 * scope, waits until that owner is started, and then passes the errors, the current activity and
 * the listing id to BidUtils.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.util.BidUtils
import kotlinx.coroutines.launch

fun AucBiddingPanelDialogFragmentV2.onPostFailed(owner: LifecycleOwner, errors: List<YPAPIError>) {
    owner.lifecycleScope.launch {
        // Suspend until the owner is at least STARTED
        owner.withStarted { }
        // requireActivity throws if the fragment is no longer attached when the coroutine resumes.
        BidUtils.handleMessageAlertError(
            errors = errors,
            context = requireActivity(),
            traceScreenTag = "AucBiddingPanelDialogFragmentV2",
            listingId = viewModel.listingId,
            messageAlertUtils = messageAlertUtils
        )
    }
}
