/*
 * Deep links to the coupon list under my account, requiring both login and 2LC. Before the
 * animation it brings the seller page of the my-account fragment to the front, but only if that
 * fragment is the top fragment of the navigation controller. After the animation it posts the
 * MyCouponList event, and acting on it is left to whatever listens for that event.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * DeepLink to auction my account page，go to myCoupon
 */
class AucMyCouponListDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val navController = activity.findNavigationController()
        // A missing navigation controller gives a null top fragment, which the cast below then
        // rejects.
        val curFragment = navController?.topFragment

        // Any other top fragment, or null, ends the method with nothing changed.
        val myAccountFragment = curFragment as? AucMyAccountFragment ?: return
        myAccountFragment.bringSellerPageToFront()
    }

    override fun cleanVariable() {
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
    }

    override fun pushFragmentAfterAnimation() {
        AucEventManager.post(AucEvent.MyCouponList)
    }
}
