/*
 * Opens the followed-sellers fragment for a logged-in user, with no data fetch. The fragment is
 * created together with the runnable, given its push mode before the animation and pushed only
 * after the animation.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionFollowedSellersFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class MyAuctionFollowedSellersDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean
) : AbsDeepLinkRunnable(activity, isSplashEnd, false) {
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = false

    private var targetFragment: MyAuctionFollowedSellersFragment? =
        MyAuctionFollowedSellersFragment.newInstance()

    override fun cleanVariable() {
        targetFragment = null
    }

    override fun getPreRequiredDataInBackground(onFetchDataResultListener: FetchDataResultListener?) {
        // no-op
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Only the push mode is set here, so it is already in place when the fragment is pushed
        // after the animation.
        targetFragment.applyPushMode(pushMode)
    }

    override fun pushFragmentAfterAnimation() {
        // Nothing is pushed when the activity has no top fragment controller, or when
        // cleanVariable has already nulled the fragment.
        activity?.let { activity ->
            val fragmentController = activity?.findNavigationController()?.topFragmentController
                ?: return@let
            targetFragment?.let { executeDeepLinkChildFragment(it) }
        }
    }
}
