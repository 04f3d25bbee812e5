/*
 * Routes a deep link to the advertisement dashboard. It targets the my-account tab and brings the
 * seller page forward when the account page is already on top. After the transition animation, it
 * posts AucEvent.AdvertisementDashboard. It requires login but not 2LC, fetches no data and keeps
 * no state to clean.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

internal class AucAdvertisementDashboardDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean,
) : AucDeepLinkRunnable(
    activity = activity,
    isSplashEnd = isSplashEnd,
    targetTab = "tab_myaccount",
    isRedirectFromApp = isRedirectFromApp,
) {

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = false

    /**
     * The safe cast means that nothing happens here if there is no navigation controller or if the
     * top fragment is any other type.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Show the seller page if the account page is already on top
        activity.findNavigationController()
            ?.topFragment
            .let { it as? AucMyAccountFragment }
            ?.bringSellerPageToFront()
    }

    override fun pushFragmentAfterAnimation() {
        // This posts in the after-animation step, so handlers of this event run only once the
        // fragment transition has finished.
        AucEventManager.post(AucEvent.AdvertisementDashboard)
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // Don't have any api to call to get pre required data
    }

    override fun cleanVariable() {
        // Don't have any variable need to clean
    }

}
