/*
 * Handles a deep link into the my-account tab that opens the coupon list; it requires login,
 * isRequired2LC returns true, and it fetches no data beforehand. The work happens in two steps:
 * before the animation it brings the seller page of the top MyAccountFragment to the front, and
 * after the animation it posts a MY_COUPON_LIST event on the default EventBus.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.MyAccountFragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import org.greenrobot.eventbus.EventBus

class MyCouponListDeepLinkRunnable(activity: FragmentActivity,
                                   isSplashEnd: Boolean,
                                   isRedirectFromApp: Boolean) :
        AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {

    }

    override fun isRequired2LC(): Boolean {
        return true
    }

    override fun isRequiredLogin(): Boolean {
        return true
    }

    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // If the activity is gone, there is no navigation controller, or the top fragment is not a
        // MyAccountFragment, the as? cast gives null and nothing is brought to the front.
        val tabController = activity?.findNavigationController()?.topFragment

        (tabController as? MyAccountFragment)?.bringSellerPageToFront()
    }

    /**
     * Only the subscribers registered on the default EventBus act on this event.
     */
    override fun pushFragmentAfterAnimation() {
        // Calling event bus to show my coupon list
        EventBus.getDefault().post(ECEventObject(ECEventObject.EcEventType.MY_COUPON_LIST))
    }

    override fun cleanVariable() {
    }
}
