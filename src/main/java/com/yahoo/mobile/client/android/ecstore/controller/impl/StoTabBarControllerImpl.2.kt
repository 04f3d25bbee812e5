package com.yahoo.mobile.client.android.ecstore.controller.impl

import androidx.fragment.app.FragmentActivity

import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.ECConstants.ECMyFavoriteTab
import com.yahoo.mobile.client.android.ecstore.ECConstants.ECStoreTab
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.navigation.TabConfig
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ChannelListFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyFavoriteTabFragment
import com.yahoo.mobile.client.android.ecstore.util.BucketUtils
import com.yahoo.mobile.client.android.ecstore.util.chatWith
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController

/**
 * TabBar related actions
 */

/** Bring the tab to specific tab defined in [ECConstants.ECStoreTab] */
fun TabBarController.bringTo(tab: ECStoreTab) = setCurrentTab(TabConfig.getItemId(tab))

/**
 * Bring to the chatroom with [peerUserId].
 * Nothing happens when chat is disabled or no handler is available;
 * the sign-in screen is shown when the user is not logged in.
 */
fun TabBarController.bringToChatroom(activity: FragmentActivity, peerUserId: String) {
    if (!BucketUtils.isEnableChat()) return
    if (ECAccountUtils.isNotLogin()) {
        ECAccountUtils.displaySignInActivity(activity)
        return
    }
    val handle = findHandlerController(activity)?.handler ?: return
    // The tab switch runs at 1000 ms and the chat opens at 1500 ms, so the channel list is on top
    // before chatWith looks for it. Keep the second delay larger than the first.
    postDelayedBringTo(activity, ECStoreTab.MAIN_CATEGORY, 1000L)
    handle.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            // The activity may be finishing or destroyed by the time the delayed runnable runs, so
            // it is checked again here.
            if (!LifeCycleUtils.isValid(owner)) return
            (findNavigationController(owner)?.topFragment as? ChannelListFragment)?.run {
                if (!isValid) return
                chatWith(peerUserId, null)
            }
        }
    }, 1500L)
}

/** Switch to the favorite tab, then open [favoriteTab] inside it */
fun TabBarController.bringToFavoriteTab(activity: FragmentActivity, favoriteTab: ECMyFavoriteTab, delay: Long = 1000L) {
    val handle = findHandlerController(activity)?.handler ?: return
    // The inner tab opens at a fixed 1500 ms. If a caller passes a delay of 1500 ms or more, the
    // favorite tab may not be on top yet, and the inner switch is skipped.
    postDelayedBringTo(activity, ECStoreTab.FAVORITE_STORE, delay)
    handle.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            if (!LifeCycleUtils.isValid(owner)) return
            (findNavigationController(owner)?.topFragment as? ECMyFavoriteTabFragment)?.run {
                if (!isValid) return
                bringTo(favoriteTab)
            }
        }
    }, 1500L)
}

fun TabBarController.bringToShoppingCartTab(){
    // The flag is set before switching, so this programmatic switch is not logged as a user click
    // on the tab.
    setSkipNextLogOnClicked(true)
    bringTo(ECStoreTab.SHOPPING_CART)
}

/** Bring tab after a delay, the activity will be checked in the runnable */
fun TabBarController.postDelayedBringTo(activity: FragmentActivity, tab: ECStoreTab, delayMillis: Long) {
    // With no handler controller, the call is silently dropped.
    findHandlerController(activity)?.handler?.postDelayed(object : ECRunnable<FragmentActivity>(activity) {
        override fun execute(owner: FragmentActivity) {
            if (!LifeCycleUtils.isValid(owner)) return
            bringTo(tab)
        }
    }, delayMillis)
}

/**
 * Show a badge with [count] on the cart tab
 */
fun TabBarController.showCartTabWithRedDot(count: Int) = setBadge(R.id.tab_cart, count)
