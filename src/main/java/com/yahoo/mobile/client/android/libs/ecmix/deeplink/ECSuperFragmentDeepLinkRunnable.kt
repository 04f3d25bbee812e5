/*
 * Pushes one given fragment onto the current tab as a deep link. Nothing needs fetching first, so
 * run goes straight to the tab check and push. It skips the push when the top fragment already
 * shows the same content, and clear drops the fragment reference.
 */
package com.yahoo.mobile.client.android.libs.ecmix.deeplink

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperFragment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.ECSuperTabFragment
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.PushFragmentHelper
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

/**
 * @property targetFragment deep link target [Fragment]
 */
open class ECSuperFragmentDeepLinkRunnable(activity: FragmentActivity,
                                           targetFragment: Fragment?,
                                           isSplashEnd: Boolean = false,
                                           targetTab: String? = null,
                                           isRedirectFromApp: Boolean = false,
                                           override val fragmentPushDelayDuration: Long = 0) :
        ECSuperDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    /**
     * Set to null by cleanVariable, so a push after clear returns early.
     */
    private var targetFragment: Fragment? = targetFragment
    /**
     * Neither flag is ever set here, so both getters return false.
     */
    private var isRequiredLogin = false
    private var isRequired2LC = false

    override fun onCreatePushFragmentHelper(tabFragment: ECSuperTabFragment): PushFragmentHelper =
            PushFragmentHelper(tabFragment)

    /**
     * Empty, and the listener is never called; this is fine because isDeepLinkDataReady defaults
     * to true, so run skips this path.
     */
    override fun getPreRequiredDataInBackground(listener: FetchDataResultListener?) {}

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        val fragment = targetFragment ?: return
        val currentFragment = activity.findNavigationController()?.topFragment

        // The duplicate check runs only when both fragments are ECSuperFragment; otherwise the
        // push goes ahead.
        if (fragment is ECSuperFragment && currentFragment is ECSuperFragment) {
            if (fragment.isSameContentFragment(currentFragment)) {
                return
            }
        }

        // pushMode is null unless setPushMode was called.
        fragment.applyPushMode(pushMode)
        executeDeepLinkChildFragment(fragment)
    }

    /**
     * Empty, so after the splash ends actionsAfterAnimation only clears.
     */
    override fun pushFragmentAfterAnimation() {}

    override fun isRequiredLogin(): Boolean = isRequiredLogin

    override fun isRequired2LC(): Boolean = isRequired2LC

    override fun cleanVariable() {
        targetFragment = null
    }
}
