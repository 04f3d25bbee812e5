/*
 * Suspends until lifecycleOwner reaches at least STARTED and only then pushes the item page for
 * listingId, so navigation is not tried before that point. A fragment without an activity or
 * navigation controller skips the push.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal suspend fun AucRatingListFragment.pushListingWhenStarted(
    lifecycleOwner: LifecycleOwner,
    listingId: String
) {
    // Wait until the owner is at least STARTED, then navigate
    lifecycleOwner.withStarted { }
    (activity ?: return).findNavigationController()?.pushChildFragment(
        AucItemPageContainerFragmentV2
            .newInstance(listingId)
    )
}
