/*
 * Handles the deep link for a liked listing by pushing a ProductItemContainerFragment for
 * listingId onto the top fragment controller. It needs login but not 2LC and has no data to
 * prefetch. It marks its data ready at construction, so only pushFragmentsBeforeAnimation does any
 * work.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.ProductItemContainerFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Passes null as the target tab to the base constructor; isSplashAnimationEnded fills the same
 * position as isSplashEnd in the other runnables.
 */
class SomeoneLikesYourItemDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashAnimationEnded: Boolean,
    isRedirectFromApp: Boolean,
    private val listingId: String
) : AbsDeepLinkRunnable(activity, isSplashAnimationEnded, null, isRedirectFromApp) {

    private var requires2LC = false
    private val requiresLogin = true

    override fun isRequired2LC() = requires2LC

    override fun isRequiredLogin() = requiresLogin

    override fun cleanVariable() {}

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {}

    /**
     * Ready from the start, because getPreRequiredDataInBackground fetches nothing and never calls
     * its listener.
     */
    init {
        isDeepLinkDataReady = true
    }

    override fun pushFragmentsBeforeAnimation(fragmentPushMode: FragmentPushMode?) {
        activity?.let {
            it.findNavigationController()?.let { navController ->
                navController.topFragmentController?.let { topFragmentController ->
                    val productItemContainerFragment = ProductItemContainerFragment.newInstance(listingId).apply {
                        // The push mode is set inside apply, before the fragment is handed to
                        // either execute call.
                        applyPushMode(fragmentPushMode)
                    }
                    if (isRedirectFromApp) {
                        topFragmentController.executeRedirectLinkChildFragment(productItemContainerFragment)
                    } else {
                        topFragmentController.executeDeepLinkChildFragment(productItemContainerFragment)
                    }
                }
            }
        }
    }
    override fun pushFragmentAfterAnimation() {}
}
