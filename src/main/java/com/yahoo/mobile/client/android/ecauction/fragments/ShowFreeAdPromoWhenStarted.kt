/*
 * Shows the promo type picker for one posted item from the list fragment, with a fixed tag, once
 * the owner has reached the started state.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.withStarted
import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem

private suspend fun showFreeAdPromoWhenStarted(
    owner: LifecycleOwner,
    postedItem: AucSellerListingItem,
    listFragment: AucPostedItemListFragmentV2
) {
    // Wait until the owner is at least started before showing the dialog
    owner.withStarted {}
    // The child fragment manager ties the shown fragment to the list fragment rather than to its
    // activity, and the fixed tag names it there.
    listFragment.childFragmentManager
        .also { fragmentManager ->
            AucFreeAdvertisementPromoTypeSelectFragment
                .newInstance(postedItem)
                .show(
                    fragmentManager,
                    "FreeAdvertisementPromoTypeSelectFragment"
                )
        }
}
