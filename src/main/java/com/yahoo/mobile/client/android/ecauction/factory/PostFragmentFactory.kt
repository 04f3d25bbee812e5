/*
 * Contract for building a post fragment's argument bundle and the modal fragment itself;
 * createBundle defaults to a BASIC listing, no item and post action type 1.
 */
package com.yahoo.mobile.client.android.ecauction.factory

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType

interface PostFragmentFactory {

    fun createBundle(
        listingType: AucListingType = AucListingType.BASIC,
        listingItem: AucListingItem? = null,
        postActionType: Int = 1
    ): Bundle

    fun createPostFragment(args: Bundle?): AucModalDialogFragment
}
