/*
 * Pushes ECMyLivesFragment and then LiveTutorialPagersFragment as its child, with no login, no
 * data fetch and nothing after the animation. Both fragments are created together with the
 * runnable. cleanVariable nulls them, and a push after that does nothing.
 */
package com.yahoo.mobile.client.android.ecauction.runnable

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecauction.fragments.ECMyLivesFragment
import com.yahoo.mobile.client.android.ecauction.fragments.LiveTutorialPagersFragment
import com.yahoo.mobile.client.android.ecauction.util.extension.applyPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

class GrantLivePermissionDeepLinkRunnable(
        activity: FragmentActivity
) : AbsDeepLinkRunnable(activity, false, "tab_myaccount", false) {

    override fun isRequiredLogin(): Boolean = false
    override fun isRequired2LC(): Boolean = false
    private var myLivesFragment: ECMyLivesFragment? = ECMyLivesFragment.newInstance()
    private var liveTutorialPagersFragment: LiveTutorialPagersFragment? = LiveTutorialPagersFragment.newInstance()

    override fun cleanVariable() {
        myLivesFragment = null
        liveTutorialPagersFragment = null
    }

    override fun getPreRequiredDataInBackground(onFetchDataResultListener: FetchDataResultListener?) {
    }

    override fun pushFragmentAfterAnimation() {
    }

    override fun pushFragmentsBeforeAnimation(pushMode: FragmentPushMode?) {
        activity?.let { activity ->
            val fragmentController = activity?.findNavigationController()?.currentTabFragmentController ?: return@let
            // Returns early when there is no current tab fragment controller. The outer fragment
            // is pushed first so that the tutorial pager can be pushed inside it as a child.
            myLivesFragment?.let {
                it.applyPushMode(pushMode)
                executeDeepLinkChildFragment(it)
                it.executeDeepLinkChildFragment(liveTutorialPagersFragment)
            }
        }
    }
}
