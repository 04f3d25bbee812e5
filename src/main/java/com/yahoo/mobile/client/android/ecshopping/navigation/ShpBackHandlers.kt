/*
 * Builds the back-press handler for the app activity from four interceptors. Each is an
 * OnBackPressedListener that looks up a controller or detector from the activity it was given and
 * returns a Boolean saying whether it consumed the press. The interceptors share no state apart
 * from that activity. TopFragment, HomeTab, Lifecycle and TabFragment are passed to
 * DefaultBackHandler in that fixed order.
 */
package com.yahoo.mobile.client.android.ecshopping.navigation

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecshopping.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecshopping.tabbar.ShpMainTab
import com.yahoo.mobile.client.android.libs.ecmix.fragment.OnBackPressedListener
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.DefaultBackHandler
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController

class ShpBackHandlers {

    companion object {
        /**
         * Create a complete back handler for app activity
         *
         * @param activity App activity
         * @return Default back handler
         */
        internal fun createBackHandler(activity: FragmentActivity): DefaultBackHandler {
            // The tab switch and the lifecycle check sit between the top-fragment hook and the
            // back-stack pop, so any reordering changes the sequence DefaultBackHandler receives.
            val interceptors = listOf(
                TopFragmentInterceptor(activity),
                HomeTabInterceptor(activity),
                LifecycleInterceptor(activity),
                TabFragmentInterceptor(activity)
            )

            return DefaultBackHandler(interceptors)
        }
    }

    /**
     * Allow top fragment to intercept back press action
     */
    class TopFragmentInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            val navigationController = activity.findNavigationController()
            if (activity.isValid() && navigationController != null) {
                // The press goes to the current tab's fragment controller only when the activity
                // is valid and a navigation controller exists. With no current controller, the
                // null fallback returns false.
                return navigationController.currentTabFragmentController?.onBackPressed() ?: false
            }
            return false
        }
    }

    /**
     * When user presses back on any tab other than Discovery, switch to Discovery tab first
     */
    class HomeTabInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            val tabBarController = activity.findTabBarController()
            val currentTab = tabBarController?.currentTab
            // The tab stays null when there is no controller or no current tab, and also when
            // ShpMainTab.of does not recognise the current tab id.
            val tab = if (tabBarController != null && currentTab != null) {
                ShpMainTab.of(currentTab)
            } else {
                null
            }
            // A null tab counts as not Discovery. For example, when the current tab is MyAccount
            // or an unrecognised id, the handler switches to DiscoveryStream and returns true. On
            // DiscoveryStream itself, or without a tab bar controller, it returns false.
            return if (tabBarController != null && tab != ShpMainTab.DiscoveryStream) {
                tabBarController.changeTab(ShpMainTab.DiscoveryStream)
                true
            } else {
                false
            }
        }
    }

    /**
     * Finishes the activity if its instance state has already been saved.
     */
    class LifecycleInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            val lifecycleDetector = activity.findLifecycleDetector()
            // Without a lifecycle detector, this interceptor never finishes the activity.
            return if (lifecycleDetector != null && lifecycleDetector.isSavedInstanceState()) {
                activity.finish()
                true
            } else {
                false
            }
        }
    }

    /**
     * Pops the current tab fragment's child back stack; finishes the activity when there is
     * nothing left to pop.
     */
    class TabFragmentInterceptor(private val activity: FragmentActivity) : OnBackPressedListener {
        override fun onBackPressed(): Boolean {
            val controller = activity.findNavigationController()
            val fragment = controller?.currentTabFragment
            // The current tab fragment must still be attached to an activity, and the activity
            // must be valid; otherwise the method returns false.
            return if (activity.isValid() && fragment?.activity != null) {
                // popBackStackImmediate returns false when the child stack is empty, and only then
                // is the activity finished and true returned. A successful pop makes this method
                // return false.
                if (!fragment.childFragmentManager.popBackStackImmediate()) {
                    activity.finish()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
    }
}
