/*
 * Opens the rating list for the user given by targetEcid, and needs both login and the 2LC check.
 * The fragment is built in the constructor and no data is fetched. Unlike the rating detail link,
 * it is pushed before the animation with the requested push mode applied. The redirect or
 * deep-link path of the current tab controller is chosen by isRedirectFromApp.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.RatingMainFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class RatingListDeepLinkRunnable(activity: FragmentActivity, targetTab: String, targetEcid: String, isSplashEnd: Boolean, isRedirectFromApp: Boolean) : AbsDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {
    private var ratingMainFragment: RatingMainFragment? = RatingMainFragment.newInstance(targetEcid)

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    /**
     * Once cleared, a later pushFragmentsBeforeAnimation call pushes nothing.
     */
    override fun cleanVariable() {
        ratingMainFragment = null
    }

    override fun getPreRequiredDataInBackground(delegate: FetchDataResultListener?) {
        // no need
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // The push mode is applied before the fragment is handed to the controller. If there is no
        // activity or controller, nothing is shown.
        ratingMainFragment?.let { fragment ->
            fragment.applyPushMode(pushMode)
            activity?.findNavigationController()?.currentTabFragmentController?.apply {
                when {
                    isRedirectFromApp -> executeRedirectLinkChildFragment(fragment)
                    else -> executeDeepLinkChildFragment(fragment)
                }
            }
        }
    }

    override fun pushFragmentAfterAnimation() {
        // no need
    }

}
