/*
 * Uses the same single-fragment flow as the basic runnable and requires both login and 2LC. Unlike
 * the login variant, its constructor leaves isRedirectFromApp at the base default of false.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class AucBasicWith2LcDeepLinkRunnable(
    activity: FragmentActivity,
    targetFragment: Fragment?,
    isSplashEnd: Boolean,
) : AucBasicDeepLinkRunnable(activity = activity, targetFragment = targetFragment, isSplashEnd = isSplashEnd) {

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true
}
