/*
 * Opens the post page from a deep link on the given target tab, and it requires login and 2LC. It
 * fetches no background data and has nothing to clean up. All of its work is in
 * pushFragmentsBeforeAnimation, which builds the post fragment through MainPostFragmentFactory
 * with a null argument, applies the push mode and hands it to executeDeepLinkChildFragment.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecauction.factory.MainPostFragmentFactory
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

class AucPostDeepLinkRunnable(
    activity: FragmentActivity, targetTab: String, isSplashEnd: Boolean, isRedirectFromApp: Boolean
) : AucDeepLinkRunnable(activity, isSplashEnd, targetTab, isRedirectFromApp) {

    override fun isRequiredLogin(): Boolean = true
    override fun isRequired2LC(): Boolean = true

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // The push mode is applied inside apply, so it is set on the fragment before it is handed
        // off for execution.
        val fragment = MainPostFragmentFactory().createPostFragment(null).apply {
            applyPushMode(pushMode)
        }
        executeDeepLinkChildFragment(fragment)
    }

    override fun pushFragmentAfterAnimation() {
    }

    override fun cleanVariable() {
    }
}
