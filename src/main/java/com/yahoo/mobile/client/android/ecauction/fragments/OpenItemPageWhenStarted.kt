/*
 * Navigates from the list fragment to the item page for one posted item, pushing it as a child
 * fragment once the owner is started.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

private suspend fun openItemPageWhenStarted(
    owner: LifecycleOwner,
    listFragment: AucPostedItemListFragmentV2,
    postedItem: AucSellerListingItem
) {
    // Wait until the owner is at least started before navigating
    owner.withStarted {}
    // Does nothing if the fragment has no activity or no navigation controller is found.
    listFragment.activity
        ?.findNavigationController()
        ?.pushChildFragment(
            AucItemPageContainerFragmentV2.newInstance(postedItem.id)
        )
}
