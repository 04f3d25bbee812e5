/*
 * Drives Auction's bottom tab bar. Every TabBarController call goes to a DefaultTabBarController,
 * which is built with Auction's tab id converter, tab container fragment factory and a
 * footer-based menu scroll manager. This class adds two behaviours of its own. Once the activity
 * reaches ON_CREATE, it observes chat unread info and shows a red dot on the chat tab with the
 * total unread count. resetTab leaves a login-only tab for feeds, then drops the fragments of
 * every login-only tab and of my account.
 */
package com.yahoo.mobile.client.android.ecauction.controller

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.navigation.AucTabConfig
import com.yahoo.mobile.client.android.ecauction.tabbar.AucTabContainerFragmentFactory
import com.yahoo.mobile.client.android.ecauction.tabbar.AucTabIdConverter
import com.yahoo.mobile.client.android.ecauction.util.AucTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUnreadInfo
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.DefaultTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabMenuScrollManager

/**
 * The implementation of Auction's TabBarController.
 *
 * All members of [TabBarController] are delegated to a [DefaultTabBarController].
 */
@StabilityInferred(parameters = 0)
class AucTabBarControllerImpl(
        private val activity: FragmentActivity,
        private val bottomNavigation: BottomNavigationView,
        private val navigationController: NavigationController,
        footerView: View
) : TabBarController by DefaultTabBarController(activity,
        navigationController,
        bottomNavigation,
        tabIdConverter = AucTabIdConverter(),
        tabContainerFragmentFactory = AucTabContainerFragmentFactory(),
        tabMenuScrollManager = TabMenuScrollManager(footerView)) {

    /**
     * The observer is held in a field, so a single instance is passed to observeUnreadInfo; each
     * update hands totalUnreadCount to showChatTabWithRedDot.
     */
    private val onUnreadInfoReceived: Observer<ECSuperChatUnreadInfo> = Observer {
        showChatTabWithRedDot(it.totalUnreadCount)
    }

    /**
     * If the activity is already created when this observer is added, the lifecycle still replays
     * ON_CREATE to it, so unread observation starts in either case; every other event is ignored.
     */
    init {
        activity.lifecycle.addObserver(LifecycleEventObserver { source: LifecycleOwner, event: Lifecycle.Event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // ON_CREATE reaches a lifecycle observer only once, so this registration
                    // happens once per activity instance.
                    AucTripleDotsUtils.observeUnreadInfo(activity, onUnreadInfoReceived)
                }
                else -> {

                }
            }
        })
    }

    /**
     * Switch to the feeds tab when the current tab requires login, then remove the fragments
     * of the login required tabs and the my account tab.
     */
    fun resetTab() {
        // currentTab comes from the delegate. The switch to feeds is made before the fragment
        // removal below, so the visible tab is feeds by the time login-only fragments go.
        if (AucTabConfig.isLoginRequired(currentTab)) {
            changeTab(R.id.tab_feeds)
        }

        // The block runs at once when the caller is already on the UI thread; otherwise it is
        // posted there.
        activity.runOnUiThread {
            bottomNavigation.menu.let {
                for (i in 0 until it.size()) {
                    val item = it.getItem(i)
                    // Each menu item id is converted to a tab id, so it can be checked against the
                    // login rule and passed to removeTabFragment.
                    val tab = AucTabConfig.getTabId(item.itemId)
                    // The my-account tab is matched by its string id and removed along with every
                    // login-only tab; all other tabs keep their fragments.
                    if (AucTabConfig.isLoginRequired(tab) || tab == "tab_myaccount") {
                        navigationController.removeTabFragment(tab)
                    }
                }
            }
        }
    }
}
