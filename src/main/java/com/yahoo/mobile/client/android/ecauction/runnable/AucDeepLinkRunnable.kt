/*
 * Base for the auction deep link runnables. It gives every subclass the same fragment push delay
 * and an auction-specific push helper. Its defaults let subclasses leave out the tab and flags.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.navigation.AucPushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper

abstract class AucDeepLinkRunnable(
    activity: FragmentActivity,
    isSplashEnd: Boolean = false,
    targetTab: String? = null,
    isRedirectFromApp: Boolean = false
) : ECSuperDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    /**
     * A single value of 80 is used for every subclass.
     */
    override val fragmentPushDelayDuration = 80L

    /**
     * A new AucPushFragmentHelper is built for each tab fragment passed in.
     */
    override fun onCreatePushFragmentHelper(tabFragment: ECSuperTabFragment): PushFragmentHelper {
        return AucPushFragmentHelper(tabFragment)
    }
}
