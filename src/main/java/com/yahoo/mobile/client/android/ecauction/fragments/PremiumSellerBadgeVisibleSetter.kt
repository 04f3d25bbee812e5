/*
 * A Boolean callback that passes its value straight to the fragment's
 * setPremiumSellerBadgeVisible.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

private class PremiumSellerBadgeVisibleSetter(private val fragment: AucItemPageFragmentV2) : (Boolean) -> Unit by {
    fragment.setPremiumSellerBadgeVisible(it)
}
