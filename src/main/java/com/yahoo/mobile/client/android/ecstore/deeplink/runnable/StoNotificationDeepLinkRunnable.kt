/*
 * Turns a tapped notification into in-app navigation, then reports the click.
 * pushFragmentsBeforeAnimation, inherited from StoDeepLinkRunnable, first picks one action by
 * notification type: switch a tab, push a child fragment, launch an activity, or run a nested deep
 * link. It then marks the message as clicked in mbox and logs to Flurry, Splunk, YI13N, Shadowfax
 * and CoServerNameTracker. Several early returns come before the logging, so some paths open
 * nothing and log nothing.
 */
package com.yahoo.mobile.client.android.ecstore.deeplink.runnable

import androidx.fragment.app.FragmentActivity
import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.chat.StoChatRequest
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.controller.impl.changeTab
import com.yahoo.mobile.client.android.ecstore.mbox.StoMboxManager
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.ECNotification.NotificationType
import com.yahoo.mobile.client.android.ecstore.models.StoMainTab
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoBoothFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoEcouponPromotionFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMarketingActivityFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoMyVoucherFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoOrderDetailsFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoOrderRatingListFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchBoothSubCategoryFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.StoSearchResultFragment
import com.yahoo.mobile.client.android.libs.ecmix.deeplink.runDeepLink
import com.yahoo.mobile.client.android.libs.ecmix.handler.findHandlerController
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.navigation.FragmentPushMode
import com.yahoo.mobile.client.android.libs.ecmix.navigation.findNavigationController
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.findTabBarController
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.MboxHostEnv
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.android.tripledots.TDSChannelType

/**
 * remoteMessage is read only by the Shadowfax engagement log near the end; when it is null, that
 * one event is skipped.
 */
class StoNotificationDeepLinkRunnable(
    activity: FragmentActivity,
    private val notification: ECNotification,
    private val remoteMessage: RemoteMessage?,
    isRedirectFromApp: Boolean = false,
    referrer: String? = null,
    isInternal: Boolean = false,
) : StoDeepLinkRunnable(activity, isRedirectFromApp, referrer, isInternal) {

    /**
     * All work runs in one pass in a fixed order: guard checks, navigation by type, mbox status
     * update, then tracking. A return anywhere in the method also drops every log after it.
     */
    @Suppress("NestedBlockDepth")
    override fun pushFragmentsBeforeAnimation(mode: FragmentPushMode?) {
        // Without both controllers there is nowhere to navigate, so the method returns before any
        // tracking.
        val tabBarController = activity.findTabBarController() ?: return
        val navigationController = activity.findNavigationController() ?: return
        // FragmentManager does not allow fragment transactions after the activity has saved its
        // state, so the whole click is dropped here, tracking included.
        if (activity.findLifecycleDetector()?.isSavedInstanceState() == true) return

        // A notification without data or without a type is ignored completely and is not logged
        // either.
        val notificationData = notification.data ?: return

        when (notificationData.type ?: return) {
            // Both types open the discovery stream. Clearing that tab's back stack leaves the
            // stream at its root instead of any page pushed earlier.
            NotificationType.DISCOVERY_STREAM, NotificationType.SNAPUP_SELLING -> {
                tabBarController.changeTab(StoMainTab.DiscoveryStream)
                navigationController.currentTabFragmentController?.clearBackStackImmediate()
            }
            // Missing ids become empty strings through orEmpty, so the destination still opens and
            // gets "" instead of an id.
            NotificationType.STORE_MAIN_PAGE -> {
                navigationController.pushChildFragment(
                    StoBoothFragment.newInstance(notificationData.storeId.orEmpty())
                )
            }
            // Product and promotion pages are separate activities launched through the activity
            // result controller. If no controller is found, nothing opens, but the logging below
            // still runs.
            NotificationType.PRODUCT_ITEM -> {
                activity.findActivityResultController()?.launchProductItem(
                    StoItemPageActivity.ActivityRequest.fromProductId(notificationData.productId.orEmpty())
                )
            }
            NotificationType.AMOUNT_PROMOTION, NotificationType.PRICE_PROMOTION -> {
                activity.findActivityResultController()?.launchPromotionDetail(
                    StoPromotionDetailActivity.ActivityRequest(
                        notificationData.promotionId.orEmpty(),
                        notificationData.storeId.orEmpty(),
                    )
                )
            }
            NotificationType.ECOUPON_PROMOTION -> {
                navigationController.pushChildFragment(
                    StoEcouponPromotionFragment.newInstance(
                        notificationData.promotionId.orEmpty(),
                        notificationData.storeId.orEmpty(),
                    )
                )
            }
            NotificationType.MARKET_ACTIVITY -> {
                navigationController.pushChildFragment(
                    StoMarketingActivityFragment.newInstance(
                        notificationData.moduleId,
                        notificationData.moduleKey
                    )
                )
            }
            NotificationType.STORE_SEARCH -> {
                navigationController.pushChildFragment(
                    StoSearchResultFragment.newInstanceWithStoreId(
                        notificationData.storeId.orEmpty(),
                        notificationData.searchKeyword
                    )
                )
            }
            NotificationType.STORE_CATEGORY -> {
                navigationController.pushChildFragment(
                    StoSearchBoothSubCategoryFragment.newInstance(
                        notificationData.storeId.orEmpty(),
                        notificationData.categoryId
                    )
                )
            }
            NotificationType.ORDER -> {
                navigationController.pushChildFragment(
                    StoOrderDetailsFragment.newInstance(
                        notificationData.orderId.orEmpty()
                    )
                )
            }
            NotificationType.PRODUCT_REVIEW -> {
                navigationController.pushChildFragment(
                    StoOrderRatingListFragment.newInstanceWithTransactionId(
                        notificationData.transactionId.orEmpty()
                    )
                )
            }
            // POINT and URI both go back through deep-link routing; they differ only in which
            // field holds the link.
            NotificationType.POINT -> {
                activity.runDeepLink(notificationData.universalLink.orEmpty())
            }
            NotificationType.URI -> {
                activity.runDeepLink(notificationData.uri.orEmpty())
            }
            NotificationType.VOUCHER -> {
                navigationController.pushChildFragment(
                    StoMyVoucherFragment.newInstance()
                )
            }
            // Besides switching to the cart tab, this is the only branch that logs a YI13N event.
            NotificationType.SHOPPING_CART -> {
                tabBarController.changeTab(StoMainTab.ShoppingCart)
                YI13NTracker.logEvent(
                    "open_notification",
                    ECEventParams("cart_reminders", "open")
                )
            }
            // The nested deep link is posted to the handler, so it runs after this runnable has
            // finished. clearTop follows isRedirectFromApp. The Splunk reminder log runs even when
            // no handler controller exists.
            NotificationType.PRODUCT_COLLECTION_NEW_COUPON -> {
                activity.findHandlerController()?.handler?.post {
                    activity.runDeepLink(
                        StoMyFavoriteDeepLinkRunnable(
                            activity, ECConstants.ECMyFavoriteTab.PRODUCT,
                            clearTop = isRedirectFromApp,
                        )
                    )
                }
                SplunkTracker.logECouponReminder(notificationData.storeIds.orEmpty(), "open")
            }
            // Chat notifications open a conversation by peer user id. Broadcasts open one by
            // channel id with the BROADCAST channel type. Both are posted to run later, like the
            // favorites case above.
            NotificationType.CHAT_RECEIVE_MESSAGE -> {
                activity.findHandlerController()?.handler?.post {
                    activity.runDeepLink(
                        StoChatDeepLinkRunnable(
                            activity = activity,
                            request = StoChatRequest.ByPeerUserId(
                                notificationData.imuuid.orEmpty()
                            ),
                            addToBackStack = isRedirectFromApp
                        )
                    )
                }
            }
            NotificationType.BROADCAST_RECEIVE -> {
                activity.findHandlerController()?.handler?.post {
                    activity.runDeepLink(
                        StoChatDeepLinkRunnable(
                            activity = activity,
                            request = StoChatRequest.ByChannelId(
                                notificationData.channelId.orEmpty(),
                                TDSChannelType.BROADCAST,
                                null
                            ),
                            addToBackStack = isRedirectFromApp
                        )
                    )
                }
            }
        }

        // Only pushes with a non-empty messageId are marked as clicked. In-app reminders are
        // skipped.
        notificationData.messageId?.let { messageId ->
            if (!notification.isInAppReminder() && messageId.isNotEmpty()) {
                // This return leaves the whole method, not only this block. A push with a
                // messageId but no mbox user info therefore skips the Flurry, Splunk and Shadowfax
                // logging below.
                val userInfo = StoMboxManager.getMboxUserInfo() ?: return
                // The host environment is set to Production right before each status update.
                MboxEnvironment.getInstance().setHostEnvironment(MboxHostEnv.Production)
                MboxClientAdapter().updateMessageStatus(
                    userInfo.cookie,
                    messageId,
                    MboxMessageStatus.Clicked,
                    object : MboxClientAdapter.ResponseListener {
                        override fun onSucceed(response: MboxApiResponse) {
                        }

                        override fun onFailed(error: Throwable) {
                        }
                    })

            }
        }

        // Flurry log
        val targetId = when (notificationData.type) {
            // Ids are joined with no separator, e.g. storeId "s1" and promotionId "p9" give
            // "s1p9". Kotlin's String?.plus renders a null operand as "null". Types not listed
            // here log "na".
            NotificationType.STORE_MAIN_PAGE -> notificationData.storeId
            NotificationType.PRODUCT_ITEM -> notificationData.productId
            NotificationType.AMOUNT_PROMOTION, NotificationType.PRICE_PROMOTION -> {
                notificationData.storeId + notificationData.promotionId
            }
            NotificationType.ECOUPON_PROMOTION -> {
                notificationData.storeId + notificationData.promotionId
            }
            NotificationType.STORE_SEARCH -> {
                notificationData.storeId + notificationData.searchKeyword
            }
            NotificationType.STORE_CATEGORY -> {
                notificationData.storeId + notificationData.categoryId
            }
            else -> "na"
        }
        // The type's id is written to the targetId field, and the value computed above goes into
        // targetType.
        FlurryTracker.logFlurryEvent(
            "applaunch_notification",
            ECFlurryParams().apply {
                this.targetId = notificationData.type.id
                targetName = notificationData.title
                targetType = targetId
            }
        )

        // Unlike the blocks around it, this Splunk click log runs for in-app reminders as well as
        // pushes.
        SplunkTracker.logNotification(notification, "click")

        // The remaining events apply only to real pushes, not in-app reminders. Shadowfax also
        // needs the original RemoteMessage to build its metadata.
        if (!notification.isInAppReminder()) {
            remoteMessage?.let { safeRemoteMessage ->
                ShadowfaxAnalytics.logNotificationEngagedEvent(
                    notificationData.title,
                    ShadowfaxMetaData.from(safeRemoteMessage),
                    "text",
                    "open",
                    hashMapOf()
                )
            }
            FlurryTracker.logFlurryEvent(
                "msg_read_notification",
                ECFlurryParams().apply {
                    // The message text comes from getDataTeamI13nText, not from the title used
                    // above.
                    msgTxt = notification.getDataTeamI13nText()
                }
            )

            // 紀錄推播點擊統計值
            if (!notificationData.csn1.isNullOrEmpty()) {
                // Runs only when csn1 is present. csn2 and actc are passed on as they are, even if
                // null.
                CoServerNameTracker.update(
                    notificationData.csn1,
                    notificationData.csn2,
                    notificationData.actc
                )
            }
        }
    }
}
