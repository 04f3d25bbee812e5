/*
 * Opens the bid content screen for a listing item once the given lifecycle owner has started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import kotlinx.coroutines.launch

private fun showBidHistoryWhenStarted(
    owner: LifecycleOwner,
    fragment: AucPostedItemListFragmentV2,
    item: AucListingItem
) {
    // Runs in the owner's lifecycleScope, so it is cancelled if the owner is destroyed first;
    // navigation is skipped when the fragment has no activity or no navigation controller.
    owner.lifecycleScope.launch {
        // Suspends until the owner's lifecycle is at least STARTED
        owner.withStarted {}
        fragment.activity?.findNavigationController()?.pushChildFragment(
            AucBidContentFragment.newInstance(item, true)
        )
    }
}
