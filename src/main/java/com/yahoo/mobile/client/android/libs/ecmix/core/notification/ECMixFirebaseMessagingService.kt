/*
 * Routes each incoming push message to the shopping or auction notification handler for this host
 * app, and falls back to ShadowFax delivery when neither handler shows it. onMessageReceived tries
 * shopping first, then auction. It returns as soon as a handler reports that it displayed the
 * notification. When deduplication is on and the other property's own app is installed, that
 * property's messages are dropped here. onNewToken passes a refreshed token to both handlers, host
 * property first.
 */
package com.yahoo.mobile.client.android.libs.ecmix.core.notification

import android.util.Log
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.util.FeatureControlUtils
import com.yahoo.mobile.client.android.ecshopping.config.ShpConfigManager
import com.yahoo.mobile.client.android.ecshopping.notification.ShpPushService
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.ecmix.utils.PackageUtils

open class ECMixFirebaseMessagingService(private val hostProperty: ECSuperProperty) : FirebaseMessagingService() {

    private val auctionService: MessageManager = MessageManager
    private val shoppingService: ShpPushService = ShpPushService()

    companion object {
        private const val TAG = "ECMixFirebaseMessagingService"
    }

    /**
     * Only Auction and Shopping hosts forward here, so for any other host, such as Store, the
     * message is silently dropped.
     */
    private fun sendToShadowFax(remoteMessage: RemoteMessage) {
        if (hostProperty == ECSuperProperty.Auction) {
            auctionService.sendToShadowFax(remoteMessage)
        } else if (hostProperty == ECSuperProperty.Shopping) {
            shoppingService.sendToShadowFax(remoteMessage)
        }
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "onMessageReceived: ${remoteMessage.data}")

        // Show notification from ecshopping
        if (shoppingService.isShoppingNotification(remoteMessage)) {

            // When this host is not Shopping and the Shopping app is installed, the message is
            // dropped outright and never reaches the auction or ShadowFax paths.
            if (ShpConfigManager.isEnableNotificationDeduplicate() && hostProperty != ECSuperProperty.Shopping
                && PackageUtils.isPackageInstalled(this, ECSuperProperty.Shopping)
            ) {
                // Avoid displaying duplicate notifications
                return
            }

            if (shoppingService.sendToUser(remoteMessage)) {
                // Consider as a ShoppingNotification already.
                return
            }
        }

        // Show notification from ecauction
        auctionService
            .createNotificationModel(remoteMessage)
            ?.let {
                // A null model from createNotificationModel skips this block, so the message falls
                // through to ShadowFax.
                if (FeatureControlUtils.isEnableNotificationDeduplicate && hostProperty != ECSuperProperty.Auction
                    && PackageUtils.isPackageInstalled(this, ECSuperProperty.Auction)
                ) {
                    // Avoid displaying duplicate notifications
                    return
                }
                if (auctionService.sendToUser(remoteMessage, it)) {
                    return
                }
            }


        // Show notification to ShadowFax
        sendToShadowFax(remoteMessage)
    }

    /**
     * A host other than Auction or Shopping registers the token with neither handler.
     */
    override fun onNewToken(token: String) {
        if (hostProperty == ECSuperProperty.Auction) {
            auctionService.onNewToken(token)
            shoppingService.onNewToken(token)
        } else if (hostProperty == ECSuperProperty.Shopping) {
            shoppingService.onNewToken(token)
            auctionService.onNewToken(token)
        }
    }
}
