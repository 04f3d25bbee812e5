/*
 * Opens a booth page for the given ecid from a deep link by pushing one MyAuctionBoothFragment
 * onto the top fragment controller. Login and 2LC are both required. No data is fetched beforehand
 * and nothing runs after the animation, so pushFragmentsBeforeAnimation does all the work.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.MyAuctionBoothFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Unlike the other runnables here, no target tab is passed to the base constructor.
 */
class SocialPackageActiveDeepLinkRunnable(
    activity: FragmentActivity?,
    private val ecid: String?,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false
) : AbsDeepLinkRunnable(activity, isSplashEnd, isRedirectFromApp) {

    private val requires2LC = true
    private val requiresLogin = true

    override fun isRequired2LC() = requires2LC

    override fun isRequiredLogin() = requiresLogin

    override fun cleanVariable() {}

    override fun pushFragmentAfterAnimation() {}

    override fun pushFragmentsBeforeAnimation(fragmentPushMode: FragmentPushMode?) {
        activity?.let {
            // A missing navigation or top controller returns without pushing anything.
            val navController: NavigationController = it.findNavigationController() ?: return
            val topFragmentController = navController.topFragmentController ?: return
            // A null or empty ecid also results in no push, and no error is reported.
            if (!ecid.isNullOrEmpty()) {
                val myAuctionBoothFragment = MyAuctionBoothFragment.newInstance(ecid).apply {
                    applyPushMode(fragmentPushMode)
                }
                // The choice between redirect and deep-link execution depends only on
                // isRedirectFromApp; the fragment and its push mode are the same either way.
                if (isRedirectFromApp) {
                    topFragmentController.executeRedirectLinkChildFragment(myAuctionBoothFragment)
                } else {
                    topFragmentController.executeDeepLinkChildFragment(myAuctionBoothFragment)
                }
            }
        }
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {}
}
