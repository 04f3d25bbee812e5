/*
 * A nullable-Boolean callback that asks the fragment's view model for the listing's best-selling
 * product when given true.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

internal class BestSellingProductTrigger(
    private val fragment: AucItemPageFragmentV2,
    private val listingItem: AucListingItem
) : (Boolean?) -> Unit by {
    if (it!!) fragment.viewModel.getBestSellingProduct(listingItem)
}
