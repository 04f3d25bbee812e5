/*
 * Wraps the post fragment as a plain function value, so code that expects a (List<ECEditPhoto>) ->
 * Unit callback can hand edited photos back to it.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.yahoo.mobile.client.android.ecauction.models.ECEditPhoto

/**
 * Adapter forwarding an edited-image list to [AucMainPostFragmentV2.onAddListingImagesClicked].
 */
internal class ListingImagesCallback(
    private val fragment: AucMainPostFragmentV2,
) : (List<ECEditPhoto>) -> Unit {
    /**
     * The list is passed on as received, so an empty list also reaches the fragment unchanged.
     */
    override fun invoke(result: List<ECEditPhoto>) = fragment.onAddListingImagesClicked(result)
}
