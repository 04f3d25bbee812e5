/*
 * Turns a tapped notification payload into navigation inside the store app and then reports the
 * tap to several trackers. `processNewIntent` runs first: it flags the launch as intent-driven and
 * dismisses the system notification by its numeric id. It also posts the real handling onto a
 * `Handler`, so that handling runs later and only if the activity is still valid. The public
 * `handleNotification` parses the raw string, and the private overload does the work. That
 * overload picks a destination by notification type, using `activity`, `tabBarController` and
 * `navigationController`, then marks the message clicked in Mbox and logs Flurry, Splunk,
 * Shadowfax and server-name tracking.
 */
package com.yahoo.mobile.client.android.ecstore.controller.impl

import android.app.NotificationManager
import android.content.Context
import android.os.Handler

import androidx.fragment.app.FragmentActivity

import com.google.firebase.messaging.RemoteMessage
import com.quatador.mobile.shadowfax.ShadowfaxAnalytics
import com.quatador.mobile.shadowfax.ShadowfaxMetaData
import com.yahoo.mobile.client.android.ecstore.ECConstants
import com.yahoo.mobile.client.android.ecstore.account.ECAccountUtils
import com.yahoo.mobile.client.android.ecstore.controller.StoNotificationController
import com.yahoo.mobile.client.android.ecstore.controller.findActivityResultController
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.ECNotification.NotificationType
import com.yahoo.mobile.client.android.ecstore.tracking.CoServerNameTracker
import com.yahoo.mobile.client.android.ecstore.tracking.ECEventParams
import com.yahoo.mobile.client.android.ecstore.tracking.ECFlurryParams
import com.yahoo.mobile.client.android.ecstore.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecstore.tracking.OrderTracker
import com.yahoo.mobile.client.android.ecstore.tracking.SplunkTracker
import com.yahoo.mobile.client.android.ecstore.tracking.YI13NTracker
import com.yahoo.mobile.client.android.ecstore.ui.StoItemPageActivity
import com.yahoo.mobile.client.android.ecstore.ui.StoPromotionDetailActivity
import com.yahoo.mobile.client.android.ecstore.ui.ECRunnable
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECEcouponPromotionDetailsFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMarketingActivityFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECMyVoucherFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECOrderDetailsFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECOrderRatingListFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECSearchSdkStoreSubCategoryFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.ECStoreMainPageFragment
import com.yahoo.mobile.client.android.ecstore.ui.fragments.SearchResultFragment
import com.yahoo.mobile.client.android.ecstore.utils.LifeCycleUtils
import com.yahoo.mobile.client.android.ecstore.util.ColdStartTracker
import com.yahoo.mobile.client.android.ecstore.util.UriUtils
import com.yahoo.mobile.client.android.libs.ecmix.lifecycle.findLifecycleDetector
import com.yahoo.mobile.client.android.libs.ecmix.tabbar.TabBarController
import com.yahoo.mobile.client.android.mbox.MboxEnvironment
import com.yahoo.mobile.client.android.mbox.MboxHostEnv
import com.yahoo.mobile.client.android.mbox.model.MboxApiResponse
import com.yahoo.mobile.client.android.mbox.model.MboxMessageStatus
import com.yahoo.mobile.client.android.mbox.network.MboxClientAdapter
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

import java.util.HashMap

/**
 * Holds the activity plus the tab bar and navigation controllers it drives; every destination
 * reached from a notification goes through one of these three, or through `UriUtils` with
 * `activity`.
 */
class StoNotificationControllerImpl(
    private val activity: FragmentActivity,
    private val tabBarController: TabBarController,
    private val navigationController: StoNavigationController
) : StoNotificationController {
    /**
     * When `ECNotification.parse` yields null, the `also` block is skipped, so an unparsable
     * payload causes no navigation and no tracking.
     */
    override fun handleNotification(notification: String?, remoteMessage: RemoteMessage?) {
        ECNotification.parse(notification)?.also { handleNotification(it, remoteMessage) }
    }

    /**
     * The side effects below happen in this order: cold-start and launch flags and the dismissal
     * run at once, and navigation runs later from the handler queue.
     */
    fun processNewIntent(
        handler: Handler,
        content: String?,
        remoteMessage: RemoteMessage?,
        notificationId: String?
    ) {
        // Recorded synchronously, before the posted handling runs, so it is logged even if that
        // handling is later skipped.
        ColdStartTracker.setColdStartRefreshContentTimeLogged()

        // Set here rather than inside the runnable, so the flag is already true by the time the
        // posted navigation executes.
        OrderTracker.isAppLaunchByIntent = true
        // Posting defers handling until after the current message finishes. The activity can be
        // finishing or destroyed by then, so `LifeCycleUtils.isValid` is checked again inside
        // `execute`, and nothing is handled when it fails.
        handler.post(object : ECRunnable<FragmentActivity>(activity) {
            public override fun execute(activity: FragmentActivity) {
                if (LifeCycleUtils.isValid(activity)) {
                    handleNotification(content, remoteMessage)
                }
            }
        })

        // Null or empty ids skip dismissal entirely. A non-numeric id such as "abc", or one
        // outside the Int range, makes `parseInt` throw; the exception is logged and swallowed,
        // and the notification stays in the tray.
        if (notificationId?.isNotEmpty() == true) {
            try {
                val notificationManager =
                    activity.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.cancel(Integer.parseInt(notificationId))
            } catch (e: NumberFormatException) {
                YCrashManager.logHandledException(e)
            }
        }
    }

    private fun handleNotification(notification: ECNotification, remoteMessage: RemoteMessage?) {
        // When the lifecycle detector reports saved instance state, the method returns before any
        // navigation or tracking, so the tap is dropped rather than queued. If no detector is
        // found, the comparison is false and handling proceeds.
        if (activity.findLifecycleDetector()?.isSavedInstanceState() == true) {
            return
        }

        // A null `data` or a null `type` ends handling silently; the Mbox update and every
        // tracking call below also sit inside these blocks, so they are skipped too.
        notification.data?.also { data ->
            data.type?.also { type ->
                when (type) {
                    // A missing product id is passed on as an empty string rather than aborting.
                    NotificationType.PRODUCT_ITEM -> {
                        // If no activity result controller is found, nothing is launched, but the
                        // Mbox update and tracking after the `when` still run.
                        activity.findActivityResultController()?.apply {
                            launchProductItem(
                                StoItemPageActivity.ActivityRequest.fromProductId(
                                    data.productId.orEmpty()
                                )
                            )
                        }
                    }

                    // Fragment destinations are pushed as children of the current tab with the
                    // same enter and exit animations, so the user can go back to where they were.
                    NotificationType.STORE_MAIN_PAGE ->
                        navigationController.pushChildFragment(
                            ECStoreMainPageFragment.newInstance(data.storeId, null),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                        )

                    NotificationType.ECOUPON_PROMOTION ->
                        navigationController.pushChildFragment(
                            ECEcouponPromotionDetailsFragment.newInstance(
                                data.promotionId,
                                data.storeId,
                                null
                            ),
                            R.anim.sto_enter, R.anim.sto_exit
                        )

                    // Both promotion kinds open the same detail activity, with missing ids
                    // replaced by empty strings.
                    NotificationType.PRICE_PROMOTION,
                    NotificationType.AMOUNT_PROMOTION -> {
                        activity.findActivityResultController()?.apply {
                            launchPromotionDetail(
                                StoPromotionDetailActivity.ActivityRequest(
                                    data.promotionId.orEmpty(),
                                    data.storeId.orEmpty()
                                )
                            )
                        }
                    }
                    // The tab's back stack is cleared after switching, so the tab opens at its
                    // root screen instead of a previously pushed page.
                    NotificationType.DISCOVERY_STREAM, NotificationType.SNAPUP_SELLING -> {
                        tabBarController.bringTo(ECConstants.ECStoreTab.DISCOVERY_STREAM)
                        navigationController.currentTabFragmentController?.clearBackStack()
                    }
                    NotificationType.MARKET_ACTIVITY ->
                        navigationController.pushChildFragment(
                            ECMarketingActivityFragment.newInstance(
                                data.moduleId,
                                data.moduleKey
                            ),
                            R.anim.sto_enter, R.anim.sto_exit
                        )
                    NotificationType.STORE_SEARCH ->
                        navigationController.pushChildFragment(
                            SearchResultFragment.newInstanceWithStoreId(
                                data.storeId.orEmpty(),
                                data.searchKeyword
                            ),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                        )
                    NotificationType.STORE_CATEGORY ->
                        navigationController.pushChildFragment(
                            ECSearchSdkStoreSubCategoryFragment.newInstance(
                                data.storeId.orEmpty(),
                                data.categoryId
                            ),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                        )
                    NotificationType.ORDER ->
                        navigationController.pushChildFragment(
                            ECOrderDetailsFragment.newInstance(
                                data.orderId.orEmpty()
                            ),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                        )
                    NotificationType.PRODUCT_REVIEW ->
                        navigationController.pushChildFragment(
                            ECOrderRatingListFragment
                                .newInstanceWithTransactionId(
                                    data.transactionId.orEmpty()
                                ),
                            R.anim.sto_enter,
                            R.anim.sto_exit
                        )

                    // POINT routes through `universalLink`, while URI below routes through `uri`;
                    // both go to the same URI-based push.
                    NotificationType.POINT ->
                        UriUtils.pushFragmentByUri(data.universalLink, activity, false, null)
                    NotificationType.URI ->
                        UriUtils.pushFragmentByUri(data.uri, activity, false, null)
                    NotificationType.VOUCHER ->
                        navigationController.pushChildFragment(
                            ECMyVoucherFragment.newInstance(),
                            R.anim.sto_enter, R.anim.sto_exit
                        )
                    // Besides the shared tracking after the `when`, cart taps also send a YI13N
                    // event tagged as a cart reminder being opened.
                    NotificationType.SHOPPING_CART -> {
                        tabBarController.bringTo(ECConstants.ECStoreTab.SHOPPING_CART)

                        YI13NTracker.logEvent(
                            "open_notification",
                            ECEventParams(
                                pt = "cart_reminders",
                                pkt = "open"
                            )
                        )
                    }
                    // Opens the product page of the favorites tab and reports the coupon reminder
                    // to Splunk, with `storeIds` replaced by its empty value when absent.
                    NotificationType.PRODUCT_COLLECTION_NEW_COUPON -> {
                        tabBarController.bringToFavoriteTab(activity, ECConstants.ECMyFavoriteTab.PRODUCT)
                        // update splunk
                        SplunkTracker.logECouponReminder(data.storeIds.orEmpty(), "open")
                    }
                    // A missing `imuuid` is passed on as an empty string.
                    NotificationType.CHAT_RECEIVE_MESSAGE -> tabBarController.bringToChatroom(activity, data.imuuid.orEmpty())
                    else -> {}
                }

                // mark the message as clicked on the Mbox service, except for in-app reminders
                val messageId: String? = data.messageId
                // The Mbox click status is only sent for non-reminder notifications that carry a
                // non-empty message id.
                if (notification.isInAppReminder() == false && !messageId.isNullOrEmpty()) {
                    // This `return` leaves `handleNotification` entirely, so with no signed-in
                    // Mbox user the Flurry, Splunk, Shadowfax and server-name tracking below are
                    // skipped as well.
                    val mboxUserInfo = ECAccountUtils.getMboxUserInfo() ?: return
                    // The shared Mbox environment is switched to production on each call, before
                    // the request is built.
                    MboxEnvironment.getInstance().setHostEnvironment(MboxHostEnv.Production)
                    // The update is fire-and-forget: both listener callbacks are empty, so success
                    // and failure do not affect navigation or the tracking that follows.
                    MboxClientAdapter().updateMessageStatus(
                        mboxUserInfo.cookie,
                        messageId,
                        MboxMessageStatus.Clicked,
                        object : MboxClientAdapter.ResponseListener {
                            override fun onSucceed(response: MboxApiResponse) {}
                            override fun onFailed(error: Throwable) {}
                        }
                    )
                }

                // Builds the Flurry target value from the ids that identify the destination. For
                // example, storeId "s1" with promotionId "p9" gives "s1p9". Because string
                // templates print null as "null", a null storeId with keyword "shoes" gives
                // "nullshoes". Types not listed give "na".
                val targetType = type.let { type ->
                    when (type) {
                        NotificationType.STORE_MAIN_PAGE -> data.storeId
                        NotificationType.PRODUCT_ITEM -> data.productId
                        NotificationType.AMOUNT_PROMOTION,
                        NotificationType.PRICE_PROMOTION,
                        NotificationType.ECOUPON_PROMOTION -> "${data.storeId}${data.promotionId}"
                        NotificationType.STORE_SEARCH -> "${data.storeId}${data.searchKeyword}"
                        NotificationType.STORE_CATEGORY -> "${data.storeId}${data.categoryId}"
                        else -> "na"
                    }
                }
                FlurryTracker.logFlurryEvent(
                    "applaunch_notification",
                    ECFlurryParams().apply {
                        // `type` is already non-null here, so this takes its id.
                        this.targetId = data.type?.id
                        this.targetName = data.title
                        this.targetType = targetType
                    }
                )
                // The Splunk click log runs for every handled notification, in-app reminders
                // included, unlike the block below.
                SplunkTracker.logNotification(notification, "click")
                // The remaining tracking applies only to notifications that are not in-app
                // reminders.
                if (!notification.isInAppReminder()) {
                    // The Shadowfax engagement event needs the FCM message for its metadata, so it
                    // is skipped when `remoteMessage` is null.
                    remoteMessage?.also { rm ->
                        ShadowfaxAnalytics.logNotificationEngagedEvent(
                            data.title,
                            ShadowfaxMetaData.from(rm),
                            "text",
                            "open",
                            HashMap()
                        )
                    }
                    FlurryTracker.logFlurryEvent(
                        "msg_read_notification",
                        ECFlurryParams().apply { this.msgTxt = notification.getDataTeamI13nText() }
                    )
                    // The server-name tracker is updated only when `csn1` is present and
                    // non-empty; `csn2` and `actc` are passed as they are.
                    data.csn1?.takeIf { it.isNotEmpty() }?.also { csn1 ->
                        CoServerNameTracker.update(data.csn1, data.csn2, data.actc)
                    }
                }
            }
        }
    }
}
