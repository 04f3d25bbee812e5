/*
 * Runs a BottomNavigationView tab bar. Tabs are chosen by menu item id, or by a tab id that
 * TabIdConverter maps to a menu item id. onTabChanged gets or creates the tab's container fragment
 * and passes it to the NavigationController. Showing and hiding go through TabMenuScrollManager
 * inside a lifecycle-scoped coroutine that waits for STARTED. Only one show or hide job is kept at
 * a time, so a newer request cancels an older one that is still waiting.
 */
package com.yahoo.mobile.client.android.libs.ecmix.tabbar

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import androidx.annotation.IdRes
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class DefaultTabBarController(
    private val lifecycleOwner: LifecycleOwner,
    private val navigationController: NavigationController,
    private val bottomNavigation: BottomNavigationView,
    private val tabIdConverter: TabIdConverter,
    private val tabContainerFragmentFactory: TabContainerFragmentFactory,
    @VisibleForTesting internal val tabMenuScrollManager: TabMenuScrollManager
) : TabBarController {

    /**
     * Only onTabChanged sets this, so it stays null until the first tab change.
     */
    override var currentTab: String? = null
    override var tabToBeSet: Int? = null

    /** Whether to skip next logging on tab clicked */
    override var isSkipNextLogOnClicked = false

    /** Keep the lifecycle-aware job of hide or show tab bar */
    private var tabBarShowOrHideJob: Job? = null

    /**
     * Setting selectedItemId makes BottomNavigationView select the item as if it were tapped,
     * which runs its selection listener.
     */
    override fun changeTab(@IdRes menuItemId: Int) {
        bottomNavigation.selectedItemId = menuItemId
    }

    override fun changeTab(tabId: String) {
        bottomNavigation.selectedItemId = tabIdConverter.getItemId(tabId)
    }

    override suspend fun awaitTabBarAnimation() = tabMenuScrollManager.awaitFooterAnimation()

    override fun hideTabBar(withAnimation: Boolean, onAnimationEnd: (() -> Unit)?) {
        // Cancelling here stops an earlier show or hide that is still waiting for STARTED from
        // running after this newer request.
        tabBarShowOrHideJob?.cancel()
        tabBarShowOrHideJob = null

        tabBarShowOrHideJob = lifecycleOwner.lifecycleScope.launch {
            // withStarted suspends until the lifecycle is at least STARTED. If the lifecycle is
            // destroyed first, the block never runs and onAnimationEnd is never called.
            lifecycleOwner.lifecycle.withStarted {
                // Unlike showTabBar, there is no isShown check, so the hide request is always
                // passed on.
                tabMenuScrollManager.hideFooter(withAnimation,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            onAnimationEnd?.invoke()
                        }
                    }
                )
            }
        }
    }

    override fun isTabBarShown(): Boolean = tabMenuScrollManager.isShown()

    override fun onReClick(tabId: String) {
        // Re-selecting the current tab pops content, clears the back stack or scrolls to the top
        val fragmentController = navigationController.currentTabFragmentController ?: return
        // The order goes from narrowest to widest: pop inner content, then clear the back stack,
        // and scroll to top only when there is nothing to pop.
        if (fragmentController.canPopContent()) {
            fragmentController.onBackPressed()
        } else if (fragmentController.canPopFragment()) {
            fragmentController.clearBackStackImmediate()
        } else {
            fragmentController.scrollToTop()
        }
    }

    override fun onTabChanged(tabId: String) {
        // The factory is called only when the NavigationController holds no fragment for this tab
        // yet.
        val fragment = navigationController.getTabFragmentById(tabId) ?: tabContainerFragmentFactory.create(tabId)
        navigationController.switchTabFragment(tabId, fragment)
        currentTab = tabId
    }

    override fun setBadge(@IdRes menuItemId: Int, number: Int) {
        val badge = bottomNavigation.getOrCreateBadge(menuItemId)
        // Zero or less hides the badge but keeps its old number: after setBadge(id, 3) then
        // setBadge(id, 0), the hidden badge still holds 3.
        if (number > 0) {
            badge.number = number
            badge.isVisible = true
        } else {
            badge.isVisible = false
        }
    }

    override fun setBadge(@IdRes menuItemId: Int, isVisible: Boolean) {
        val badge = bottomNavigation.getOrCreateBadge(menuItemId)
        badge.isVisible = isVisible
        // Clearing the number makes this a dot badge, so a number set earlier is no longer shown.
        badge.clearNumber()
    }

    override fun showTabBar(withAnimation: Boolean, onAnimationEnd: (() -> Unit)?) {
        tabBarShowOrHideJob?.cancel()
        tabBarShowOrHideJob = null

        tabBarShowOrHideJob = lifecycleOwner.lifecycleScope.launch {
            lifecycleOwner.lifecycle.withStarted {
                // When the footer is already shown, showFooter is skipped and onAnimationEnd is
                // never called.
                if (!tabMenuScrollManager.isShown()) {
                    tabMenuScrollManager.showFooter(withAnimation,
                        object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                onAnimationEnd?.invoke()
                            }
                        }
                    )
                }
            }
        }
    }
}
