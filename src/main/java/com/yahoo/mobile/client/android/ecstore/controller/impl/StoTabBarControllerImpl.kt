/*
 * Adds app-specific work to the shared tab bar, which delegates TabBarController to
 * DefaultTabBarController. It keeps the chat badge and cart badge up to date, builds missing tab
 * fragments and logs tab taps. A lifecycle observer registers the unread-count receiver and the
 * cart listener on create and removes both on destroy. Tab changes and re-clicks log the tap
 * first, then switch or pop fragments through StoNavigationController. The top-level extensions
 * switch tabs from other code, often after a delay on the activity's handler, then act on the top
 * fragment once the switch has had time to happen.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.deputy.CartBadgeUpdater
import com.yahoo.mobile.client.android.ecstore.models.ChatUnreadInfo
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabContainerFragmentFactory
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabFragmentFactory
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabIdConverter
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECBaseTabContainerFragment
import com.yahoo.mobile.client.android.ecstore.util.getViewAtPosition
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.DefaultTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabMenuScrollManager
import androidx.fragment.app.FragmentActivity
import com.yahoo.mobile.client.android.ecstore.ECConstants.ECMyFavoriteTab
import com.yahoo.mobile.client.android.ecstore.ECConstants.ECStoreTab
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.navigation.TabConfig
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ChannelListFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyFavoriteTabFragment
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.ecstore.util.chatWith
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController

/**
 * Controller that handles tab bar.
 */
class StoTabBarControllerImpl(
    private val activity: AppCompatActivity,
    private val navigationController: StoNavigationController,
    private val bottomNavigation: BottomNavigationView
) : TabBarController by DefaultTabBarController(
    // The bottom navigation is the footer that scrolls with the tab content.
    activity, navigationController, bottomNavigation,
    StoTabIdConverter(), StoTabContainerFragmentFactory(), TabMenuScrollManager(bottomNavigation)
) {
    /**
     * The factory is used only when the navigation controller holds no fragment for the tab id
     * yet.
     */
    private val tabFragmentFactory = StoTabFragmentFactory()
    private val onUnreadInfoReceived = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // A missing intent, extra or count leaves both the badge and the reminder unchanged.
            val chatUnreadInfo = intent?.getParcelableExtra<ChatUnreadInfo>("unreadInfo")
            chatUnreadInfo?.totalUnreadCount?.run {
                // If creating the badge fails, the error goes to Splunk and the reminder step
                // below still runs.
                try {
                    bottomNavigation.getOrCreateBadge(R.id.tab_chat).apply {
                        number = this@run
                        // The number is always set, but the badge is shown only above zero. A
                        // count of 3 shows "3", and a count of 0 hides the badge.
                        isVisible = this@run > 0
                    }
                } catch (error: Exception) {
                    SplunkTracker.logCreateBadgeErrorEvent(error.toString())
                }

                // Show ds reminder anchored at main category tab.
                val mainCategoryTabIcon = bottomNavigation.getViewAtPosition(ECConstants.ECStoreTab.MAIN_CATEGORY.ordinal)
                mainCategoryTabIcon?.let {
                    // The reminder gets the count even when it is zero.
                    ReminderManager.dsReminderHelper.onDisplayUnreadMsgCount(this@run, it)
                }
            }
        }
    }

    /**
     * Listen to the event that cart count has been changed.
     */
    private val onCartCountChanged = object : CartBadgeUpdater.CartCountChangeListener {
        override fun onCartCountChange(count: Int) {
            // Cart counts can arrive after the activity is finished, and then the badge is not
            // touched.
            if (!LifeCycleUtils.isValid(activity)) {
                return
            }
            try {
                showCartTabWithRedDot(count)
            } catch (error: Exception) {
                SplunkTracker.logCreateBadgeErrorEvent(error.toString())
            }
        }
    }

    init {
        activity.lifecycle.addObserver(object : LifecycleObserver {
            @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
            fun onCreate() {
                LocalBroadcastManager.getInstance(activity).registerReceiver(
                    onUnreadInfoReceived, IntentFilter("receive_unread_count")
                )

                // This registration is paired with the unregister in onDestroy, so the listener
                // lives for one create-to-destroy span.
                CartBadgeUpdater.registerCartCountChangeListener(onCartCountChanged, true)
            }

            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            fun onDestroy() {
                CartBadgeUpdater.unregisterCartCountChangeListener(onCartCountChanged)
                LocalBroadcastManager.getInstance(activity).unregisterReceiver(onUnreadInfoReceived)
            }
        })
    }

    override fun onTabChanged(tabId: String) {
        // Logging runs before currentTab is updated below, so the log compares the new id with the
        // tab being left.
        logTabClicked(tabId)

        // Reusing a cached fragment keeps its state. Whatever either source returns must be an
        // ECBaseTabContainerFragment, or the cast throws.
        var fragment = navigationController.getTabFragmentById(tabId)
        if (fragment == null) {
            fragment = tabFragmentFactory.createFragment(tabId)
        }
        navigationController.switchTabFragment(
            tabId,
            fragment as ECBaseTabContainerFragment
        )
        currentTab = tabId
        // Reset to false.
        OrderTracker.isAppLaunchByIntent = false
    }

    override fun onReClick(tabId: String) {
        logTabClicked(tabId)

        // Tapping the tab that is already selected pops one child fragment off the current tab.
        navigationController.popCurrentChildFragment()
    }

    private fun logTabClicked(tabId: String) {
        // This flag is one-shot: it is cleared as it is read, so only the next tap goes unlogged.
        if (isSkipNextLogOnClicked) {
            isSkipNextLogOnClicked = false
            return
        }

        // Both events report the previous tab. Going from tab_cart to tab_chat logs tab_cart with
        // "cross-tab", and tapping tab_cart again logs tab_cart with "same-tab".
        val currentTab = currentTab
        if (currentTab == tabId) {
            YI13NTracker.logEvent(
                "tap_tab_bar",
                ECEventParams("tab_bar", currentTab, null, null, null, 0, 0, "same-tab")
            )
        } else {
            YI13NTracker.logEvent(
                "tap_tab_bar",
                ECEventParams("tab_bar", currentTab, null, null, null, 0, 0, "cross-tab")
            )
        }
        // Ids not in this list still get the YI13N event but no Flurry event.
        val eventName = when (tabId) {
            "tab_chat" -> "tabbar_im_click"
            "tab_favoritestore" -> "tabbar_favstores_click"
            "tab_category" -> "tabbar_categories_click"
            "tab_cart" -> "tabbar_shoppingcart_click"
            "tab_passport" -> "tabbar_myaccount_click"
            "tab_streamline" -> "tabbar_discovery_click"
            else -> null
        }
        if (eventName != null) {
            val flurryParams = ECFlurryParams()
            flurryParams.screenNameStr = FlurryTracker.lastScreenName
            FlurryTracker.logFlurryEvent(eventName, flurryParams)
        }
    }

    companion object {
        private const val TAG = "StoTabControllerImpl"
    }
}

/**
 * TabBar related actions
 */

/** Bring the tab to specific tab defined in [ECConstants.ECStoreTab] */
fun TabBarController.bringTo(tab: ECStoreTab) = changeTab(TabConfig.getItemId(tab))

/**
 * Bring to the chatroom with [peerUserId].
 * Nothing happens when chat is disabled or no handler is available;
 * the sign-in screen is shown when the user is not logged in.
 */
fun TabBarController.bringToChatroom(activity: FragmentActivity, peerUserId: String) {
    // When chat is off, this returns before the login check, so no sign-in screen appears.
    if (!BucketUtils.isEnableChat()) return
    if (ECAccountUtils.isNotLogin) {
        ECAccountUtils.displaySignInActivity(activity)
        return
    }
    // Without a handler nothing happens, not even the tab switch.
    val handle = activity.findHandlerController()?.handler ?: return
    // The tab switch runs at 1000 ms and the chat step at 1500 ms. The chat opens only if a
    // ChannelListFragment is on top by then.
    postDelayedBringTo(activity, ECStoreTab.MAIN_CATEGORY, 1000L)
    handle.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            if (!LifeCycleUtils.isValid(owner)) return
            (owner.findNavigationController()?.topFragment as? ChannelListFragment)?.run {
                if (!isValid()) return
                chatWith(peerUserId, null)
            }
        }
    }, 1500L)
}

/** Switch to the favorite tab, then open [favoriteTab] inside it */
fun TabBarController.bringToFavoriteTab(activity: FragmentActivity, favoriteTab: ECMyFavoriteTab, delay: Long = 1000L) {
    // Without a handler, neither the tab switch nor the inner step is scheduled.
    val handle = activity.findHandlerController()?.handler ?: return
    postDelayedBringTo(activity, ECStoreTab.FAVORITE_STORE, delay)
    // The inner step always runs at 1500 ms, whatever delay is passed. It acts only if an
    // ECMyFavoriteTabFragment is on top at that moment.
    handle.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            if (!LifeCycleUtils.isValid(owner)) return
            (owner.findNavigationController()?.topFragment as? ECMyFavoriteTabFragment)?.run {
                if (!isValid()) return
                // Inside run, this call goes to the fragment's own bringTo because the argument is
                // an ECMyFavoriteTab, not an ECStoreTab.
                bringTo(favoriteTab)
            }
        }
    }, 1500L)
}

fun TabBarController.bringToShoppingCartTab(){
    // The flag makes logTabClicked skip the tap that this switch produces.
    isSkipNextLogOnClicked = true
    bringTo(ECStoreTab.SHOPPING_CART)
}

/** Bring tab after a delay, the activity will be checked in the runnable */
fun TabBarController.postDelayedBringTo(activity: FragmentActivity, tab: ECStoreTab, delayMillis: Long) {
    // With no handler controller or handler, the call quietly does nothing.
    activity.findHandlerController()?.handler?.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            // The check runs when the post fires, because the activity may be finished during the
            // delay.
            if (!LifeCycleUtils.isValid(owner)) return
            bringTo(tab)
        }
    }, delayMillis)
}

/**
 * Show a badge with [count] on the cart tab
 */
fun TabBarController.showCartTabWithRedDot(count: Int) = setBadge(R.id.tab_cart, count)
