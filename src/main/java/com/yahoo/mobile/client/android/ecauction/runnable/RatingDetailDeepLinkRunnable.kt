/*
 * Opens the rating detail dialog for one order. It needs both login and the 2LC check. The dialog
 * fragment is built in the constructor, and no data is fetched first. It is pushed after the
 * animation through the current tab's fragment controller. cleanVariable drops the fragment, so a
 * later push does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.fragments.ECRatingDetailDialogFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class RatingDetailDeepLinkRunnable(activity: FragmentActivity, targetTab: String, orderId: String, viewType: ECConstants.OrderViewType, isSplashEnd: Boolean, isRedirectFromApp: Boolean) : AbsDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {
    private var ratingDetailFragment: ECRatingDetailDialogFragment? = ECRatingDetailDialogFragment.newInstance(orderId, viewType)

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    override fun cleanVariable() {
        ratingDetailFragment = null
    }

    override fun getPreRequiredDataInBackground(delegate: FetchDataResultListener?) {
        // no need
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // no need
    }

    override fun pushFragmentAfterAnimation() {
        ratingDetailFragment?.let { rateingDetailFragment ->
            activity?.findNavigationController()?.currentTabFragmentController?.apply {
                // isRedirectFromApp, passed to the base class, decides whether the dialog goes
                // through the redirect path or the deep-link path.
                when {
                    isRedirectFromApp -> executeRedirectLinkChildFragment(rateingDetailFragment)
                    else -> executeDeepLinkChildFragment(rateingDetailFragment)
                }
            }
        }
    }

}
