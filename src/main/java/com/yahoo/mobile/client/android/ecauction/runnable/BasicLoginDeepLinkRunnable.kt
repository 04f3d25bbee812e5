/*
 * Reuses the parent's target-fragment push unchanged; it only replaces isRequiredLogin and
 * isRequired2LC with overrides backed by fields fixed to true.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

class BasicLoginDeepLinkRunnable(activity: FragmentActivity?, targetFragment: Fragment?, isSplashEnd: Boolean, isRedirectFromApp: Boolean) : BasicDeepLinkRunnable(activity, targetFragment, isSplashEnd, isRedirectFromApp) {
    private val isRequiredLogin = true
    private val isRequired2LC = true

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }
}
