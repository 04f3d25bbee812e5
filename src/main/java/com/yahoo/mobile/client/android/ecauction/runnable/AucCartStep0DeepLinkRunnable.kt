/*
 * Handles the cart tab deep link by resetting the current tab's navigation stack once the opening
 * animation ends, then refreshing the cart page if it ends up on top. No login or 2LC step is
 * requested, and nothing is pushed, fetched or cleaned before that point.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucCartListFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

@StabilityInferred(parameters = 1)
class AucCartStep0DeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(
    activity,
    isSplashEnd,
    "tab_cart",
    isRedirectFromApp
) {

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    /**
     * These back the two overrides above; both start false and nothing in this class reassigns
     * them, so the link never reports a login or 2LC requirement.
     */
    private var isRequired2LC: Boolean = false
    private var isRequiredLogin: Boolean = false

    /**
     * The empty overrides here and below mean no fragment is pushed early, no data is fetched and
     * no state needs resetting.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {

    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {

    }

    override fun cleanVariable() {

    }

    override fun pushFragmentAfterAnimation() {

        // A missing navigation controller, current tab fragment or tab controller ends the method
        // silently.
        activity?.findNavigationController()?.let { navigationController ->
            val currentTabFragment = navigationController.currentTabFragment ?: return
            val currentTabFragmentController =
                navigationController.currentTabFragmentController ?: return
            if (currentTabFragment.isValid()) {
                // The back stack is cleared before the cast, so the refresh only runs when the
                // fragment left on top after clearing is an AucCartListFragment.
                currentTabFragmentController.clearBackStackImmediate()
                (navigationController.topFragment as? AucCartListFragment)?.refreshWebPage()
            }
        }
    }
}
