/*
 * Handles tab switching by delegating to DefaultTabBarController and adds two badges on top, the
 * cart item count and the chat unread count. The activity lifecycle drives both. On create, the
 * cart listener is registered and the cart is refreshed, and chat unread info starts being
 * observed. On destroy, the cart listener is removed. Both badge paths end in setBadge, which
 * comes from the delegated TabBarController.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.reminder.ReminderManager
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabContainerFragmentFactory
import com.yahoo.mobile.client.android.ecstore.tabbar.StoTabIdConverter
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.util.StoChatUtils
import com.yahoo.mobile.client.android.ecstore.util.getViewAtPosition
import com.yahoo.mobile.client.android.libs.ecmix.chat.ECSuperChatUnreadInfo
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionItem
import com.yahoo.mobile.client.android.libs.ecmix.collection.CollectionManager
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.isValid
import com.yahoo.mobile.client.android.libs.ecmix.navigation.NavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.DefaultTabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabMenuScrollManager

class StoTabBarController(
    private val activity: AppCompatActivity,
    private val navigationController: NavigationController,
    private val bottomNavigation: BottomNavigationView,
    footerView: View
) : TabBarController by DefaultTabBarController(
    lifecycleOwner = activity,
    navigationController = navigationController,
    bottomNavigation = bottomNavigation,
    tabIdConverter = StoTabIdConverter(),
    tabContainerFragmentFactory = StoTabContainerFragmentFactory(),
    tabMenuScrollManager = TabMenuScrollManager(footerView)
) {
    private val cartCollection = StoCollectionManager.getCartCollection()

    init {
        activity.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onCreate(owner: LifecycleOwner) {
                cartCollection.addOnListChangedListener(onCartCountChanged)
                // The listener is registered before the refresh, so any list change the refresh
                // reports reaches it and can set the first badge.
                cartCollection.refresh()

                StoChatUtils.observeUnreadInfo(activity, onUnreadInfoReceived)
            }

            override fun onDestroy(owner: LifecycleOwner) {
                // Only the cart listener is removed here; the unread observer was handed the
                // activity itself as its owner.
                cartCollection.removeOnListChangedListener(onCartCountChanged)
            }
        })
    }

    private val onUnreadInfoReceived = Observer<ECSuperChatUnreadInfo> { unreadInfo ->
        val totalUnreadCount = unreadInfo.totalUnreadCount
        setBadge(StoMainTab.Chat.menuItemId, totalUnreadCount)
        // The badge uses the tab's menu item id, but the view lookup uses the enum ordinal as a
        // position, so StoMainTab order must match the menu order. If no view exists at that
        // position, the reminder call is skipped.
        bottomNavigation.getViewAtPosition(StoMainTab.Chat.ordinal)?.let {
            ReminderManager.dsReminderHelper
                .onDisplayUnreadMsgCount(totalUnreadCount, it)
        }
    }

    private val onCartCountChanged = object : CollectionManager.OnListChangedListener {
        override fun onListChanged(
            changeType: CollectionManager.ListChangeType,
            items: List<CollectionItem>
        ) {
            // Cart changes that arrive while the activity is not valid are ignored.
            if (!activity.isValid()) {
                return
            }
            try {
                // The count is read from StoCollectionManager; changeType and items are not used,
                // so every change type simply re-reads the total.
                setBadge(
                    StoMainTab.ShoppingCart.menuItemId,
                    StoCollectionManager.getCartItemCount()
                )
            } catch (e: Exception) {
                // Badge failures are reported instead of crashing the tab bar
                SplunkTracker.logCreateBadgeErrorEvent(e.toString())
            }
        }
    }
}
