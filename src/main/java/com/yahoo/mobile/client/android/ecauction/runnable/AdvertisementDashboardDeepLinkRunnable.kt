/*
 * Deep link into the My Account tab that ends with the advertisement dashboard. Through
 * AbsDeepLinkRunnable, the fixed target tab makes startDeepLink switch tabs unless already there;
 * then the seller page is brought forward and, once the splash has ended, the event is posted and
 * the runnable clears itself.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.MyAccountFragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

import org.greenrobot.eventbus.EventBus

/**
 * Used to launch to My Account fragment and open advertisement dashboard
 * fragment over it.
 */
class AdvertisementDashboardDeepLinkRunnable(
    activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean
) : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {
    /**
     * The listener is never called; run() skips this because isDeepLinkDataReady stays true.
     */
    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // No data is required.
    }

    /**
     * Does nothing unless the top fragment is a MyAccountFragment.
     */
    override fun pushFragmentsBeforeAnimation(specifiedPushMode: FragmentPushMode?) {
        (activity?.findNavigationController()?.topFragment as? MyAccountFragment)?.bringSellerPageToFront()
    }

    override fun pushFragmentAfterAnimation() {
        // The dashboard is opened by whichever subscriber handles this event type, not here.
        EventBus.getDefault().post(ECEventObject(ECEventObject.EcEventType.ADVERTISEMENT_DASHBOARD))

    }

    /**
     * Login is required, but 2LC is not.
     */
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = false
    override fun cleanVariable() {}
}
