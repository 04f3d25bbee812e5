/*
 * Same as the parent's target-fragment push, except isRedirectFromApp is always false and both
 * isRequiredLogin and isRequired2LC report true.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class BasicWith2LcDeepLinkRunnable(activity: FragmentActivity?, targetFragment: Fragment?, isSplashEnd: Boolean) : BasicDeepLinkRunnable(activity, targetFragment, isSplashEnd, false) {
    private val isRequiredLogin = true
    private val isRequired2LC = true

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }
}
