/*
 * Handles a deep link into a tab chosen by the caller and opens ECMainPostFragment; it requires
 * login, isRequired2LC returns true, and it fetches no data beforehand. The fragment is created
 * once, when the runnable is constructed. It is kept in mainPostFragment, pushed onto the top
 * fragment controller with the given push mode, and released by cleanVariable.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.ECMainPostFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class PostDeepLinkRunnable(activity: FragmentActivity,
                           targetTab: String,
                           isSplashEnd: Boolean,
                           isRedirectFromApp: Boolean)
    : AbsDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    private var mainPostFragment: ECMainPostFragment? = ECMainPostFragment.newInstance()

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // If the activity or its navigation controller is missing, the method returns before the
        // push mode is applied.
        val controller = activity?.findNavigationController()?.topFragmentController
                ?: return

        mainPostFragment.applyPushMode(mode)
        // In-app redirects use the redirect push; external links use the deep link push.
        if (isRedirectFromApp) {
            controller.executeRedirectLinkChildFragment(mainPostFragment)
        } else {
            controller.executeDeepLinkChildFragment(mainPostFragment)
        }
    }

    override fun pushFragmentAfterAnimation() {
    }

    override fun cleanVariable() {
        // Setting the field to null drops this runnable's reference to the fragment.
        mainPostFragment = null
    }
}
