/*
 * Resolves the deep link's store into a chat peer and shows a channel fragment over the current
 * top fragment. All work after the store-id check runs in the activity's lifecycle coroutine. The
 * tab bar first switches to the main category tab. The store is then fetched on the IO dispatcher,
 * and its imUUID becomes the peer id for the channel.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.action

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.controller.impl.bringTo
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkAction
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkArgs
import com.yahoo.mobile.client.android.ecstore.deeplink.DeepLinkTracker
import com.yahoo.mobile.client.android.ecstore.network.ECStoreClient
import com.yahoo.mobile.client.android.ecstore.util.StoTripleDotsUtils
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.showToast
import com.yahoo.mobile.client.android.tripledots.model.TDSMessageContentOrder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Opens a chat channel with the store given by the deep link, optionally attaching an order.
 */
internal class ChatAction : DeepLinkAction {
    override fun execute(activity: FragmentActivity, tracker: DeepLinkTracker, args: DeepLinkArgs) {
        val storeId = args.getStoreId()
        // A null or blank store id returns before any coroutine starts, so there is no tab switch,
        // fetch or toast.
        if (storeId.isNullOrBlank()) {
            return
        }
        val orderId = args.getOrderId()
        // launchWhenStarted holds the block until the activity is at least STARTED, and
        // lifecycleScope cancels it when the activity is destroyed.
        activity.lifecycleScope.launchWhenStarted {
            try {
                // The tab switch comes before the fetch, so it still happens when the store lookup
                // finds no peer id and no chat is shown.
                findTabBarController(activity)?.bringTo(ECConstants.ECStoreTab.MAIN_CATEGORY)
                val imPeerId = withContext(Dispatchers.IO) {
                    ECStoreClient.getStore(storeId)
                }?.imUUID
                if (imPeerId.isNullOrBlank()) {
                    return@launchWhenStarted
                }
                // A message is attached only for a non-blank order id, with the buyer role;
                // otherwise null is passed and the channel opens without an order.
                val orderMessage = when (orderId.isNullOrBlank()) {
                    true -> null
                    false -> TDSMessageContentOrder(orderId, TDSMessageContentOrder.Role.BUYER.value)
                }
                val channelFragment = StoTripleDotsUtils.createChannelByPeerUserId(imPeerId, orderMessage)
                // Without a navigation controller or top fragment, the channel fragment is created
                // but never shown.
                activity.findNavigationController()?.topFragment?.let {
                    channelFragment.show(it.childFragmentManager, "ChannelFragment")
                }
            } catch (t: Throwable) {
                // Any throwable from the tab switch, fetch or fragment creation ends up here; a
                // throwable without a message is only printed, with no toast.
                t.printStackTrace()
                t.message?.let { message ->
                    showToast(message)
                }
            }
        }
    }
}
