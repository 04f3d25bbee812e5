/*
 * Deep link that needs a logged-in user and fetches no data: before the animation it brings the
 * seller page of the account tab to the front, and after the animation it posts a CREATE_LIVE
 * event on the default EventBus.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.MyAccountFragment
import com.yahoo.mobile.client.android.ecauction.models.ECEventObject
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import org.greenrobot.eventbus.EventBus

internal class CreateLiveDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean, isRedirectFromApp: Boolean)
    : AbsDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        // do nothing
    }

    /**
     * The safe cast makes this a no-op when the top fragment is not a MyAccountFragment.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        (activity?.findNavigationController()?.topFragment as? MyAccountFragment)?.bringSellerPageToFront()
    }

    override fun pushFragmentAfterAnimation() {
        EventBus.getDefault().post(ECEventObject(ECEventObject.EcEventType.CREATE_LIVE))
    }

    /**
     * Holds no state, so there is nothing to clear.
     */
    override fun cleanVariable() {

    }
}
