package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucBiddingPanelDialogFragmentV2
import com.yahoo.mobile.client.android.ecauction.fragments.AucFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucItemPageContainerFragmentV2
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

/**
 * The class to handle deep link for bidding panel action.
 * Activity operates FRAGMENT 2 STEP:
 * 1. Push [productItemFragment]
 * 2. Execute Deep Link Fragments. (ProductItemFragment first than BiddingPanelDialogFragment)
 *
 * @param activity          Deep Link Activity
 */
internal class AucBidPanelDeepLinkRunnable(
    activity: FragmentActivity,
    listingId : String?,
    isSplashEnd: Boolean,
) : AucDeepLinkRunnable(
    activity = activity,
    isSplashEnd = isSplashEnd,
    isRedirectFromApp = false,
) {

    /**
     * Both fragments are null when listingId is null. Neither stage then pushes anything.
     */
    private var productItemFragment: AucFragment? = listingId?.let { AucItemPageContainerFragmentV2.newInstance(it) }

    private var biddingPanelDialogFragment: AucBiddingPanelDialogFragmentV2? = listingId?.let { AucBiddingPanelDialogFragmentV2.newInstance(it) }

    /**
     * Bidding needs both login and 2LC before any fragment is pushed.
     */
    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Don't have any special pre-required data in this deep link
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val productItemFragment = this.productItemFragment ?: return

        productItemFragment.applyPushMode(pushMode)
        // The item page is pushed first so the bidding panel opens on top of it, not on the
        // previous page.
        executeDeepLinkChildFragment(productItemFragment)
    }

    override fun pushFragmentAfterAnimation() {
        // The panel waits until the item page transition has finished animating.
        val biddingPanelDialogFragment = this.biddingPanelDialogFragment ?: return

        executeDeepLinkChildFragment(biddingPanelDialogFragment)
    }

    /**
     * Both references are dropped so a reused runnable cannot show the previous listing.
     */
    override fun cleanVariable() {
        // De-allocate [productItemFragment] for incoming intent data.
        productItemFragment = null

        // De-allocate [biddingPanelDialogFragment] for incoming intent data.
        biddingPanelDialogFragment = null
    }
}
