/*
 * Sends a cart deep link to the tab_cart tab. It fetches no data, requires no login and pushes
 * nothing before the animation. After the animation, if the current tab's fragment is valid, it
 * clears that tab's back stack immediately. When the top fragment left is an ECCartListFragment,
 * it asks it to refresh its web page.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.ECCartListFragment
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class CartStep0DeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_cart", isRedirectFromApp) {
    private var isRequiredLogin = false
    private var isRequired2LC = false

    override fun cleanVariable() {

    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        //Cart deep link to step0 does not require any data
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        //no fragment to push before the animation
    }

    override fun pushFragmentAfterAnimation() {
        activity?.findNavigationController()?.apply {
            currentTabFragmentController?.run controller@{
                // Any null or invalid step in this chain skips both the clear and the refresh.
                if (currentTabFragment?.isValid() == true) {
                    // The clear runs before topFragment is read, so the refresh targets whatever
                    // fragment remains after the clear.
                    this@controller.clearBackStackImmediate()
                    topFragment.run fragment@{
                        (this@fragment as? ECCartListFragment)?.refreshWebPage()
                    }
                }
            }
        }
    }
}
