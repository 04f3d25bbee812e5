package com.yahoo.mobile.client.android.ecstore.navigation

import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.util.StoFeatureControlUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.utils.extension.isFromExternalLink

class StoBackHandlers {

    /**
     * When the activity has already saved its instance state, back finishes the activity outright
     * and consumes the event; without a lifecycle detector it passes.
     */
    class LifecycleInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            val lifecycleDetector = activity.findLifecycleDetector() ?: return false
            if (lifecycleDetector.isSavedInstanceState()) {
                activity.finish()
                return true
            }
            return false
        }
    }

    /**
     * On back pressed, always select the 1st item as we are to naturally goback to the first tab.
     */
    class HomeTabInterceptor(private val activity: FragmentActivity,
            private val tabController: TabBarController) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            /**
             * If current tab is already main tab, move to home screen
             */
            if (tabController.currentTab != StoMainTab.DiscoveryStream.tabId && !activity.intent.isDeepLink()) {
                tabController.changeTab(StoMainTab.DiscoveryStream)

                /**
                 * Return true to avoid back pressed default behavior. Consume event
                 */
                return true
            }

            return false
        }
    }

    /**
     * Handle back press for the current tab fragment
     */
    class TabFragmentInterceptor(private val activity: FragmentActivity) :
        OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            val navigationController = activity.findNavigationController() ?: return false
            val currentTabFragment = navigationController.currentTabFragment
            // Once finishing, the event is not consumed, so no further pop or finish runs on a
            // closing activity.
            if (activity.isFinishing) {
                return false
            }
            // Popping after the child manager's state is saved would throw, so a saved state
            // leaves the event unhandled.
            if (currentTabFragment == null || currentTabFragment.childFragmentManager.isStateSaved) {
                return false
            }
            // An empty child back stack means this tab has nothing to go back to, so the activity
            // closes and the event is consumed; a successful pop still returns false.
            if (!currentTabFragment.childFragmentManager.popBackStackImmediate()) {
                activity.finish()
                return true
            }
            return false
        }
    }

    /**
     * Pass back press to the current tab fragment controller
     */
    class TopFragmentInterceptor(private val activity: FragmentActivity) :
        OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            val navigationController = activity.findNavigationController() ?: return false
            // A missing tab controller, or one that does not handle back, counts as not consumed.
            return if (!activity.isFinishing) {
                navigationController.currentTabFragmentController?.onBackPressed() ?: false
            } else {
                /**
                 * Bypass check
                 */
                false
            }
        }
    }

    /**
     * Handle backPressed that we should end with outer container.
     */
    class MixedAppInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {

        override fun onBackPressed(): Boolean {
            val intent = activity.intent
            // Do not intercept here if there is no member property or 3 in 1 is not enabled
            if (!ECSuperEnvironment.hasMemberProperty() || !StoFeatureControlUtils.isEnable3in1()) {
                return false
            }

            // If not from external link, then return to previous
            if (!intent.isFromExternalLink()) {
                return false
            }

            // Only when up-navigation fails is the task cleared and the parent restarted; a null
            // parent or a successful navigateUpTo returns false.
            val upIntent = activity.parentActivityIntent
            if (upIntent != null && !activity.navigateUpTo(upIntent)) {
                activity.finishAffinity()
                activity.startActivity(upIntent)
                return true
            }
            return false
        }
    }
}
