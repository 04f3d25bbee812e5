package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Deep link that pushes one prepared fragment with no background data fetch. Login and 2LC are off
 * by default; subclasses override the getters to require them.
 */
public open class BasicDeepLinkRunnable @JvmOverloads constructor(activity: FragmentActivity?,
                                   private var targetFragment: Fragment?,
                                   isSplashEnd: Boolean,
                                   isRedirectFromApp: Boolean = false) : AbsDeepLinkRunnable(activity, isSplashEnd, isRedirectFromApp) {

    private var isRequired2LC = false
    private var isRequiredLogin = false

    /**
     * Drops the fragment reference so the runnable does not hold it after it has run.
     */
    override fun cleanVariable() {
        targetFragment = null
    }

    override fun isRequired2LC(): Boolean {
        return isRequired2LC
    }

    override fun isRequiredLogin(): Boolean {
        return isRequiredLogin
    }

    /**
     * Nothing is pushed when there is no activity or no top fragment controller. The push mode is
     * applied to the fragment before the transaction that adds it.
     */
    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val fragment = targetFragment ?: return
        fragment.applyPushMode(pushMode)
        // Links raised from inside the app and external deep links both go through the deep link
        // push on the current tab.
        executeDeepLinkChildFragment(fragment)
    }

    override fun pushFragmentAfterAnimation() {
        /**
         * BasicDeepLinkRunnable does nothing in pushFragmentAfterAnimation(). We only execute fragment transaction to launch specific fragments.
         */
    }

    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {
        /**
         * BasicDeepLinkRunnable does nothing in getPreRequiredDataInBackground(). We only execute fragment transaction to launch specific fragments.
         */
    }
}
