/*
 * Deep links to the followed-sellers page, which requires login but not 2LC. The target fragment
 * is created at construction. pushFragmentsBeforeAnimation only applies the push mode to it, and
 * pushFragmentAfterAnimation pushes it. The fragment therefore reaches the screen after the
 * animation, with the mode that was applied before.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyAuctionFollowedSellersFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

/**
 * DeepLink to the auction followed sellers page
 */
class AucMyAuctionFollowedSellersDeepLinkRunnable(activity: FragmentActivity, isSplashEnd: Boolean) : AucDeepLinkRunnable(activity, isSplashEnd, isRedirectFromApp = false) {
    override fun isRequired2LC(): Boolean = false
    private var targetFragment: AucMyAuctionFollowedSellersFragment? = AucMyAuctionFollowedSellersFragment.newInstance()
    override fun isRequiredLogin(): Boolean = true

    override fun pushFragmentAfterAnimation() {
        // Returns without pushing once cleanVariable has nulled the fragment.
        val deepLinkFragment = targetFragment ?: return
        executeDeepLinkChildFragment(deepLinkFragment)
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        targetFragment.applyPushMode(pushMode)
    }

    override fun cleanVariable() {
        targetFragment = null
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
    }
}
