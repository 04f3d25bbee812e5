/*
 * Needs neither login nor 2LC and pushes no fragments. Everything it does comes from the
 * constructor arguments it passes to the base class.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class AucUnLoginDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean = true,
    isRedirectFromApp: Boolean = false
) : AucDeepLinkRunnable(
    activity,
    isSplashEnd,
    targetTab = "tab_myaccount",
    isRedirectFromApp = isRedirectFromApp
) {
    // region Base AucDeepLinkRunnable override abstract functions and properties
    override fun isRequiredLogin(): Boolean = false
    override fun isRequired2LC(): Boolean = false

    /**
     * Every hook here is empty, so all behavior comes from the base class.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) { }

    override fun cleanVariable() { }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) { }

    override fun pushFragmentAfterAnimation() { }
    // endregion
}
