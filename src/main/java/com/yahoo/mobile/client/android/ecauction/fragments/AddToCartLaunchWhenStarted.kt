/*
 * Waits until the owner's lifecycle reaches STARTED, then hands the item to the fragment's
 * add-to-cart helper.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

internal suspend fun addToCartLaunchWhenStarted(
    owner: LifecycleOwner,
    fragment: AucLandingPageFragment,
    item: AucListingItem
) {
    // Suspends until the owner is at least STARTED
    owner.withStarted { }
    // This runs after the wait, outside the withStarted block.
    fragment.addToCartHelper.showSpecChooserPanelOrAddToCartDirectly(item)
}
