/*
 * Opens a listing's product item page and then a bidding panel dialog over it, requiring login and
 * 2LC and fetching no data. Both fragments are built once, at construction, from the listing id.
 * pushFragmentsBeforeAnimation pushes the product page. pushFragmentAfterAnimation then has that
 * page push the dialog as its own deep-link child, so the before step must run first.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.ECBaseFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ECBiddingPanelDialogFragment
import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

public class BidPanelDeepLinkRunnable(activity: FragmentActivity?,
                                      listingId: String?,
                                      isSplashEnd: Boolean) : AbsDeepLinkRunnable(activity, isSplashEnd, false) {
    /**
     * A null listingId leaves both fragments null, and then neither push step shows anything.
     */
    private var productItemFragment: ProductItemContainerFragment? = listingId?.let { ProductItemContainerFragment.newInstance(it) }
    private var biddingPanelDialogFragment: ECBiddingPanelDialogFragment? = listingId?.let { ECBiddingPanelDialogFragment.newInstance(it) }
    private val isRequiredLogin = true
    private val isRequired2LC = true

    /**
     * Dropping both references after use means a second run of this object pushes nothing.
     */
    override fun cleanVariable() {
        productItemFragment = null
        biddingPanelDialogFragment = null
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    /**
     * The dialog is pushed through the product page rather than this runnable, so it stacks on
     * that page.
     */
    override fun pushFragmentAfterAnimation() {
        (productItemFragment as ECBaseFragment?)?.executeDeepLinkChildFragment(biddingPanelDialogFragment)
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        productItemFragment.applyPushMode(pushMode)
        productItemFragment?.let { executeDeepLinkChildFragment(it) }
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        /**
         * BidPanelDeepLinkRunnable does nothing in getPreRequiredDataInBackground(). We only execute fragment transaction to launch specific fragments.
         */
    }
}
