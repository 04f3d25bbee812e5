/*
 * Handles the check-in points deep link by pushing a StoCheckInPointsFragment built from the
 * link's data key. The push delay and the login requirement come from StoCompatDeepLinkRunnable.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoCheckInPointsFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode

internal class StoCheckInPointsDeepLinkRunnable(
    activity: FragmentActivity,
    private val args: DeepLinkArgs,
    isRequired2LC: Boolean = false,
    name: String? = null,
    isRequiredLogin: Boolean = false
) : StoCompatDeepLinkRunnable(activity, args, isRequired2LC, name, isRequiredLogin) {

    /**
     * Pushes through executeDeepLinkChildFragment rather than the navigation controller, and,
     * unlike the sibling runnables, logs no tracking event.
     */
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        executeDeepLinkChildFragment(StoCheckInPointsFragment.newInstance(args.requireDataKey()))
    }
}
