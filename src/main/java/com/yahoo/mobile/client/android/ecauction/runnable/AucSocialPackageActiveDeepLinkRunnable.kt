/*
 * Opens a booth page for the ecid carried by a deep link, with login and 2LC both required. Only
 * pushFragmentsBeforeAnimation does any work; the other hooks are empty, so there is no background
 * fetch and nothing is pushed after the animation.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.fragments.AucBoothFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

class AucSocialPackageActiveDeepLinkRunnable(
    activity: FragmentActivity,
    private val ecid: String?,
    isSplashEnd: Boolean,
    isRedirectFromApp: Boolean = false
) : AucDeepLinkRunnable(activity, isSplashEnd, isRedirectFromApp = isRedirectFromApp) {

    // region Base AucDeepLinkRunnable override abstract functions and properties
    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // A null or empty ecid pushes nothing. The check also smart-casts ecid to a non-null
        // String for newInstance.
        if (!ecid.isNullOrEmpty()) {
            val boothFragment = AucBoothFragment.newInstance(ecid)
            boothFragment.applyPushMode(pushMode)
            // The page is handed to the base class's executeDeepLinkChildFragment instead of a
            // local push helper.
            executeDeepLinkChildFragment(boothFragment)
        }
    }

    override fun cleanVariable() { }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) { }

    override fun pushFragmentAfterAnimation() { }
    // endregion
}
