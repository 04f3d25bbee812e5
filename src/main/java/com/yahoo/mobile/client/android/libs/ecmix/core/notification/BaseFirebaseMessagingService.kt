package com.yahoo.mobile.client.android.libs.ecmix.core.notification

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.yahoo.mobile.client.android.ecauction.datamanager.MessageManager
import com.yahoo.mobile.client.android.ecstore.notification.StoPushService
import com.yahoo.mobile.client.android.libs.ecmix.core.model.Property

/**
 * A base FirebaseMessagingService class that:
 * - Passes new tokens to both the store service and the auction service.
 * - Pass through push notification message from store service to auction service and vice versa.
 */
open class BaseFirebaseMessagingService(private val hostProperty: Property) : FirebaseMessagingService() {

    private val auctionService = MessageManager
    private val storeService = StoPushService()

    private val isAuctionAppInstalled: Boolean
        get() = isPackageInstalled(PACKAGE_NAME_AUCTION) || isPackageInstalled("$PACKAGE_NAME_AUCTION.debug")

    private val isStoreAppInstalled: Boolean
        get() = isPackageInstalled(PACKAGE_NAME_STORE) || isPackageInstalled("$PACKAGE_NAME_STORE.dogfood") || isPackageInstalled("$PACKAGE_NAME_STORE.debug")

    private fun isPackageInstalled(packageName: String): Boolean {
        // getPackageInfo throws when the package is absent, so any failure counts as not
        // installed.
        return runCatching { packageManager.getPackageInfo(packageName, 0) }.isSuccess
    }

    private fun sendToShadowFax(remoteMessage: RemoteMessage) {
        when (hostProperty) {
            Property.Auction -> auctionService.sendToShadowFax(remoteMessage)
            Property.Store -> storeService.sendToShadowFax(remoteMessage)
        }
    }

    /**
     * Fire when the remote message is recived from [FCM]. The target class of the [remoteMessage] would be determined by built-in logic and the push notification would be forward to that specific service by the builtin invoking sequence.
     *
     * @param remoteMessage: The remote message.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        val pushPayload = storeService.createPushPayload(remoteMessage)

        if (pushPayload != null) {
            // A store push received in a non-store host is dropped when the store app is
            // installed, leaving it to that app to show.
            if (hostProperty != Property.Store && isStoreAppInstalled) {
                return
            }
            // A store payload the store service declines falls through to the auction check
            // instead of returning.
            if (storeService.sendToUser(remoteMessage, pushPayload)) {
                return
            }
        }

        val notificationModel = auctionService.createNotificationModel(remoteMessage)

        if (notificationModel != null) {
            // Same rule for auction pushes: a non-auction host stays silent when the auction app
            // is installed.
            if (hostProperty != Property.Auction && isAuctionAppInstalled) {
                return
            }
            if (auctionService.sendToUser(remoteMessage, notificationModel)) {
                return
            }
        }

        // Reached only when neither service showed the message to the user.
        sendToShadowFax(remoteMessage)
    }

    /**
     * The token is passed to both the store service and the auction service, the host's own service first.
     */
    override fun onNewToken(token: String) {
        // Both services always receive the token; only the order depends on the host.
        when (hostProperty) {
            Property.Store -> {
                storeService.onNewToken(token)
                auctionService.onNewToken(token)
            }
            Property.Auction -> {
                auctionService.onNewToken(token)
                storeService.onNewToken(token)
            }
        }
    }

    companion object {
        private const val PACKAGE_NAME_STORE = "com.yahoo.mobile.client.android.ecstore"
        private const val PACKAGE_NAME_AUCTION = "com.yahoo.mobile.client.android.ecauction"

        private const val TAG = "BaseFirebaseMessagingService"
    }
}
