/*
 * Handles the grant-live-permission deep link in the my-account tab by pushing a my-lives fragment
 * created at construction. Neither login nor 2LC is required, no data is fetched, and nothing is
 * done after the animation.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.AucLiveTutorialPagersFragment
import com.yahoo.mobile.client.android.ecauction.fragments.AucMyLivesFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.ECSuperDeepLinkRunnable
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.applyPushMode

class AucGrantLivePermissionDeepLinkRunnable(activity: FragmentActivity) : AucDeepLinkRunnable(activity, false, "tab_myaccount", false) {
    override fun isRequiredLogin(): Boolean = false
    override fun isRequired2LC(): Boolean = false

    private var myLivesFragment: AucMyLivesFragment? = AucMyLivesFragment.newInstance()
    private var liveTutorialPagersFragment: AucLiveTutorialPagersFragment? = AucLiveTutorialPagersFragment.newInstance()

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        // The ?. skips the push once cleanVariable has nulled the field, so a later call does
        // nothing.
        myLivesFragment?.apply {
            applyPushMode(pushMode)
            executeDeepLinkChildFragment(this)
        }
    }

    /**
     * Dropping both references lets the fragments be released, and any later push becomes a no-op.
     */
    override fun cleanVariable() {
        myLivesFragment = null
        liveTutorialPagersFragment = null
    }

    override fun pushFragmentAfterAnimation() {
    }

    override fun getPreRequiredDataInBackground(listener: ECSuperDeepLinkRunnable.FetchDataResultListener?) {
    }
}
