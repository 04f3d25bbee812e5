/*
 * Sends the user to the my-account tab and starts live creation there. It fetches no data and
 * requires login and 2LC. Before the animation, it brings the seller page of AucMyAccountFragment
 * to the front. After the animation, it posts a CreateLive event for listeners to act on.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.event.AucEvent
import com.yahoo.mobile.client.android.ecauction.event.AucEventManager
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAccountFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class AucCreateLiveDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", isRedirectFromApp) {

    private val isRequiredLogin: Boolean = true
    private val isRequired2LC: Boolean = true

    override fun pushFragmentAfterAnimation() {
        AucEventManager.post(AucEvent.CreateLive)
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // Returns quietly if there is no navigation controller or the top fragment is another
        // type. The CreateLive event is still posted after the animation.
        val tabFragment = activity.findNavigationController()?.topFragment as? AucMyAccountFragment ?: return
        tabFragment.bringSellerPageToFront()
    }

    override fun cleanVariable() {
        // do nothing
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
        // do nothing
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }
}
