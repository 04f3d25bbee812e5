/*
 * Passes "tab_myaccount" to the base class and leaves every override empty, so it fetches no data
 * and pushes no fragment of its own. Neither login nor 2LC is required.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

class AucMyAccountDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean) : AucDeepLinkRunnable(activity, isSplashEnd, "tab_myaccount", false) {
    override fun isRequiredLogin(): Boolean = false
    override fun isRequired2LC(): Boolean = false

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
    }

    override fun cleanVariable() {
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
    }

    override fun pushFragmentAfterAnimation() {
    }
}
