/*
 * Post fragment factory whose bundles and fragments both come from AucMainPostFragmentV2. Callers
 * that depend only on the PostFragmentFactory interface get the main post screen through it.
 */
package com.yahoo.mobile.client.android.ecauction.factory

import android.os.Bundle
import com.yahoo.mobile.client.android.ecauction.fragments.AucMainPostFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucModalDialogFragment
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem
import com.yahoo.mobile.client.android.ecauction.models.AucListingType

class MainPostFragmentFactory : PostFragmentFactory {

    override fun createBundle(
        listingType: AucListingType,
        listingItem: AucListingItem?,
        postActionType: Int
    ): Bundle {
        return AucMainPostFragmentV2.getBundle(listingType, listingItem, postActionType)
    }

    override fun createPostFragment(args: Bundle?): AucModalDialogFragment {
        // A null args value is replaced by the bundle that getBundle builds with no arguments.
        return AucMainPostFragmentV2.newInstance(args ?: AucMainPostFragmentV2.getBundle())
    }
}
