/*
 * Builds the item-page container fragment for a merchant id: the V2 fragment when the revamped
 * flag is set, else the older one.
 */
package com.yahoo.mobile.client.android.ecauction.util

import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2

/**
 * The flag default is read once, when the factory is constructed.
 */
class ItemPageContainerFactory(
    private val isRevampedItemPageEnabled: Boolean = FeatureControlUtils.isRevampedItemPageEnabled()
) {

    fun createItemPageContainerFragment(merchantId: String): AucFragment {
        return if (isRevampedItemPageEnabled) {
            AucItemPageContainerFragmentV2.newInstance(merchantId)
        } else {
            AucItemPageContainerFragment.newInstance(merchantId)
        }
    }
}
