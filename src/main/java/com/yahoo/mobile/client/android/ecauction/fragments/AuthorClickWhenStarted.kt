/*
 * Suspends until lifecycleOwner is at least STARTED, then pushes the booth page for authorId as a
 * child fragment. If the fragment has no activity or no navigation controller, nothing is pushed.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal suspend fun AucRatingListFragment.pushAuthorBoothWhenStarted(
    lifecycleOwner: LifecycleOwner,
    authorId: String
) {
    // Wait until the owner is at least STARTED, then navigate
    lifecycleOwner.withStarted { }
    (activity ?: return).findNavigationController()?.pushChildFragment(
        AucBoothFragment.newInstance(authorId)
    )
}
