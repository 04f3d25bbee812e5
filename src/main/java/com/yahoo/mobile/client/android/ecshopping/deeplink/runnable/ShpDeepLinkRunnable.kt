/*
 * Gives the shared deep link runnable no-op defaults so subclasses override only the hooks they
 * need, such as pushing fragments before the animation. Prefetching, cleanup and the
 * after-animation push do nothing, and fragments go through a plain PushFragmentHelper built on
 * the given tab.
 */
package com.yahoo.mobile.client.android.ecshopping.deeplink.runnable

import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper

@StabilityInferred(parameters = 1)
abstract class ShpDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false
) : ECSuperDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    /**
     * Never reassigned in this class, so both checks report false unless a subclass overrides
     * isRequiredLogin or isRequired2LC.
     */
    private var isRequiredLogin = false

    private var isRequired2LC = false

    /**
     * The listener is not called here.
     */
    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Do nothing
    }

    override fun cleanVariable() {
        // Do nothing
    }

    override fun onCreatePushFragmentHelper(tabFragment: ECSuperTabFragment): PushFragmentHelper {
        return PushFragmentHelper(tabFragment)
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Do nothing
    }

    override fun pushFragmentAfterAnimation() {
        // Do nothing
    }

    override fun isRequiredLogin(): Boolean = isRequiredLogin

    override fun isRequired2LC(): Boolean = isRequired2LC
}
