/*
 * Reuses the basic single-fragment deep link flow, which pushes the given fragment unless the same
 * content is already on top, but marks the link as needing both login and 2LC.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

internal class AucBasicLoginDeepLinkRunnable(
    activity: FragmentActivity,
    targetFragment: Fragment?,
    isSplashEnd: Boolean,
    isRedirectFromApp : Boolean
) : AucBasicDeepLinkRunnable(activity = activity, targetFragment = targetFragment, isSplashEnd = isSplashEnd ,isRedirectFromApp= isRedirectFromApp) {

    override fun isRequiredLogin(): Boolean = true

    override fun isRequired2LC(): Boolean = true
}
