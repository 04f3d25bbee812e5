/*
 * Turns incoming push payloads into typed notification models, and builds the ids and intents used
 * to show and handle them. A payload's "data" object supplies notifyType and promoType,
 * getNotificationType maps that pair to a NotificationType, and toNotificationModel picks the
 * model class to parse for that type. The intent builders put the RemoteMessage and model under
 * shared extra keys. They aim at the main activity for taps, an action receiver activity for
 * action buttons, or a broadcast receiver for dismissal. Notification ids are the type id times
 * 100, and one type id draws a rolling suffix from a process-wide counter, so successive ones get
 * up to 20 distinct ids.
 */
package com.yahoo.mobile.client.android.ecauction.notification

import android.content.Context
import android.content.Intent

import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.quatador.mobile.analytics.SessionTrigger
import com.yahoo.mobile.client.android.ecauction.ECAuctionActivity
import com.yahoo.mobile.client.android.ecauction.gson.getAsString
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationAdExpire
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBidding
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBroadcast
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationBrowsedItem
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationChat
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationCms
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationInterestedLiveRoom
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationLikedItem
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationListingQA
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationLive
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationModel
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationNewFans
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationOrder
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationPayNowNotify
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationRaffle
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationRating
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSellerAdTraceWeeklyReport
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSocialPackageActive
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSocialPackageExpire
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationSomeoneLikesYourItem
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationTargetPromotionCms
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationTargetPromotionForItem
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationUnLogin
import com.yahoo.mobile.client.android.ecauction.notification.models.NotificationZeroQtyNotify
import com.yahoo.mobile.client.android.ecauction.receiver.NotificationActionReceiverActivity
import com.yahoo.mobile.client.android.ecauction.receiver.NotificationDismissBroadcastReceiver
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import java.util.concurrent.atomic.AtomicInteger

/**
 * Upper bound of the rolling suffix: the counter cycles through 1..20 and then starts over at 1.
 */
private const val MAX_CHAT_NOTIFICATION_SIZE = 20
/**
 * Shifts the type id two decimal places left, leaving room for a suffix of up to 99 without
 * running into the next type's ids.
 */
private const val NOTIFICATION_ID_TYPE_MULTIPLIER = 100
/**
 * Key in the payload's "data" object that holds the raw notification type string.
 */
private const val FIELD_NOTIFY_TYPE = "notifyType"
/**
 * Key in the payload's "data" object that holds the promotion subtype, consulted only for the
 * "cms" and "item" types.
 */
private const val FIELD_PROMO_TYPE = "promoType"

/**
 * Multiplies the id by [NOTIFICATION_ID_TYPE_MULTIPLIER]; an id of 13 gets a rolling suffix appended
 */
fun buildNotificationId(notificationId: Int): Int {
    // For example, 5 gives 500, and every call with 5 returns that same id.
    val id = notificationId * NOTIFICATION_ID_TYPE_MULTIPLIER
    return if (notificationId == 13) {
        // Ids of 13 get 1301 on the first call, 1302 on the next, and so on up to 1320, then 1301
        // again.
        appendNotificationIdSuffix(id)
    } else {
        id
    }
}

/**
 * Shared by every call in the process, so the suffix sequence continues across all notifications
 * with that id rather than restarting per call.
 */
private val idSuffixCounter: AtomicInteger by lazy { AtomicInteger().also { it.set(0) } }

/**
 * Reset the counter to 0 once it reaches [MAX_CHAT_NOTIFICATION_SIZE],
 * then add one and add the counter's value to the given id
 */
private fun appendNotificationIdSuffix(baseId: Int): Int =
    baseId + idSuffixCounter.apply {
        // Only a value of exactly 20 is reset. After the twentieth call the counter holds 20, so
        // the next call resets it to 0 and incrementAndGet yields 1.
        compareAndSet(MAX_CHAT_NOTIFICATION_SIZE, 0)
    }.incrementAndGet()

/**
 * @param [actionTitle] the title of the action
 */
fun buildActionNotificationIntent(actionTitle: String, message: RemoteMessage? = null, model: NotificationModel): Intent =
    Intent(appContext, NotificationActionReceiverActivity::class.java).apply {
        // These extra keys match the ones in the other two builders, so any receiver can read the
        // message and model the same way.
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage", message)
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.model", model)
        // The title is carried as an extra, not in the action string, so the receiving activity
        // learns which button was pressed from this value.
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.action.title", actionTitle)
    }

/**
 * Build a proper intent using given notification model
 *
 * @param [actionIndex] action index to differentiate different action. Since the default value is -1
 *  it will be treated as clicking the whole notification
 */
fun buildNotificationIntent(message: RemoteMessage? = null, model: NotificationModel, actionIndex: Int = -1): Intent =
    Intent(appContext, ECAuctionActivity::class.java).apply {
        // The message may be null when the model was built without a RemoteMessage; the extra is
        // then still present but null.
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage", message)
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.model", model)
        // Stored even when it is the default -1, so the receiver can always tell a
        // whole-notification tap from a specific action.
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.action.index", actionIndex)

        // Will use rid, or else topic id, to trace a notification
        putExtra("com.quatador.mobile.analytics.session_type", SessionTrigger.Type.NOTIFICATION.toString())
        // Falls back to topicId when meta or its rid is null; the session name itself is null if
        // both are missing.
        putExtra("com.quatador.mobile.analytics.session_name", model.meta?.rid ?: model.topicId)

        // custom intent action
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Intent equality (filterEquals) ignores extras, so the action string is what keeps
        // intents for different tags or buttons apart. A tag of "abc" with actionIndex 2 gives the
        // base action plus "_abc#2". A null or empty tag with -1 gives the bare base action.
        action =
            if (model.notifyTag.isNullOrEmpty()) {
                "com.yahoo.mobile.client.android.ecauction.core.notification.action"
            } else {
                "com.yahoo.mobile.client.android.ecauction.core.notification.action" + "_" + model.notifyTag
            } + (if (actionIndex != -1) "#$actionIndex" else "")
    }

/**
 * Used for dismissal: it goes to a broadcast receiver with no action string and no action index,
 * only the message and model.
 */
fun buildDeleteNotificationIntent(message: RemoteMessage? = null, model: NotificationModel): Intent =
    Intent(appContext, NotificationDismissBroadcastReceiver::class.java).apply {
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.remoteMessage", message)
        putExtra("com.yahoo.mobile.client.android.ecauction.core.notification.model", model)
    }

/**
 * Resolved once, on the first intent build, and cached for the life of the process. Later changes
 * to ECSuperEnvironment.context are not seen here.
 */
private val appContext: Context by lazy { ECSuperEnvironment.context }

/**
 * Uses the model's own notifyType. With the default null promoType, "cms" and "item" models
 * resolve to UNKNOWN.
 */
fun NotificationModel.getNotificationByPromoType(promoType: String? = null) = getNotificationType(this.notifyType, promoType)

/**
 * Reads both fields from the nested "data" object rather than the top level, then hands the pair
 * to getNotificationType.
 */
fun JsonObject.getNotificationByPromoType(): NotificationType =
    getAsJsonObject("data").getAsString(FIELD_NOTIFY_TYPE)
        .let { type -> getAsJsonObject("data").getAsString(FIELD_PROMO_TYPE).let { getNotificationType(type, it) } }

/**
 * Matching is exact and case-sensitive. A null or unlisted notifyType gives UNKNOWN, and promoType
 * is ignored for every type except "cms" and "item". Many escrow, logistics and order strings
 * collapse into the single ORDER type.
 */
internal fun getNotificationType(notifyType: String?, promoType: String?) =
    when (notifyType) {
        "buyerReceiveSellerCancelBid" -> NotificationType.BIDDING_BUYER_RECEIVE_CANCEL
        "notifyC2cEscrowDisputeSellerTurn" -> NotificationType.ORDER
        "logisticsBuyerOrderShipOk" -> NotificationType.ORDER
        "notifyC2cEscrowApplyDispute" -> NotificationType.ORDER
        "notifyC2cEscrowRefuseRefund" -> NotificationType.ORDER
        "notifyC2cEscrowOverdue15ApplyCCGuide" -> NotificationType.ORDER
        "logisticsBuyerReselectStore" -> NotificationType.ORDER
        "submitCODOrderSuccess" -> NotificationType.ORDER
        "PayNowNotify" -> NotificationType.PAY_NOW_NOTIFY
        "buyerBidWon" -> NotificationType.BIDDING_BUYER_WON
        "notifyC2cEscrowReminderDisputeNoReply" -> NotificationType.ORDER
        "AdSoonExpired" -> NotificationType.AD_EXPIRE
        "logisticsSellerReturnProcessNotPickup" -> NotificationType.ORDER
        "orderUnpayRemind" -> NotificationType.ORDER
        "submitCVSOrderSuccess" -> NotificationType.ORDER
        "notifyC2cEscrowUnholdByDisputeBuyerNoReply" -> NotificationType.ORDER
        "buyerBidUpcomingEnded" -> NotificationType.BIDDING_BUYER_UPCOMING_ENDED
        "notifyC2cEscrowReminderProcessNoReply" -> NotificationType.ORDER
        "notifyC2cEscrowReminderBuyerCloseOrder" -> NotificationType.ORDER
        "logisticsBuyerSellerHadDelivered" -> NotificationType.ORDER
        "notifyC2cEscrowApproveRefund" -> NotificationType.ORDER
        "unLogin" -> NotificationType.UN_LOGIN
        "notifyC2cEscrowRefund" -> NotificationType.ORDER
        "StreamingRoomBegin" -> NotificationType.LIVE_BEGIN
        "logisticsBuyerOrderArriveCvs" -> NotificationType.ORDER
        "notifyC2cEscrowUnhold" -> NotificationType.ORDER
        "buyerFavoriteItemUpcomingEnded" -> NotificationType.BUYER_FAVORITE_ITEM_UPCOMING_ENDED
        "logisticsBuyerNotPickup" -> NotificationType.ORDER
        "cms" ->
            if (promoType == "cmsPromotion") {
                // For example, ("cms", "cmsPromotion") lands here, while ("cms",
                // "targetPromotion") goes to TARGET_PROMOTION_CMS below.
                NotificationType.CMS
            } else if (promoType == "targetPromotion") {
                NotificationType.TARGET_PROMOTION_CMS
            } else {
                // A "cms" type with a null or unrecognised promoType is treated as unknown.
                NotificationType.UNKNOWN
            }
        "item" -> if (promoType == "targetPromotion") {
            // "item" has only this promotion variant; ("item", "cmsPromotion") or a null promoType
            // gives UNKNOWN.
            NotificationType.TARGET_PROMOTION_ITEM
        } else {
            NotificationType.UNKNOWN
        }
        "notifyC2cEscrowCloseOrder" -> NotificationType.ORDER
        "SellerAdTraceReportWeekly" -> NotificationType.SELLER_AD_TRACE_WEEKLY_REPORT
        "ratingNew" -> NotificationType.RATING_NEW
        "ratingReply" -> NotificationType.RATING_REPLY
        "itemqnaNew" -> NotificationType.LISTING_QA_NEW_QUESTION
        "itemqnaReply" -> NotificationType.LISTING_QA_GET_REPLY
        "socialPackageActive" -> NotificationType.SOCIAL_PACKAGE_ACTIVE
        "socialPackageExpire" -> NotificationType.SOCIAL_PACKAGE_EXPIRE
        "broadcastReceive" -> NotificationType.BROADCAST_RECEIVE_MESSAGE
        "notifyC2cEscrowDisputeBuyerTurn" -> NotificationType.ORDER
        "logisticsSellerOrderLost" -> NotificationType.ORDER
        "interestedLiveRoom" -> NotificationType.INTERESTED_LIVE_ROOM
        "rewardPoint" -> NotificationType.REWARD_POINT
        "notifyC2cEscrowExtendHoldTime" -> NotificationType.ORDER
        "orderCancel" -> NotificationType.ORDER
        "chatReceiveMessage" -> NotificationType.CHAT_RECEIVE_MESSAGE
        "logisticsSellerReselectStore" -> NotificationType.ORDER
        "buyerBiddingOutBid" -> NotificationType.BIDDING_BUYER_OUT_BID
        "itemCutPrice" -> NotificationType.LIKED_LISTING
        "logisticsSellerOrderShipSendbackExpire" -> NotificationType.ORDER
        "submitOrderSuccess" -> NotificationType.ORDER
        "logisticsSellerOrderCvsReturnInStore" -> NotificationType.ORDER
        "notifyC2cEscrowCCCancel" -> NotificationType.ORDER
        "socialPackageExpireReminder" -> NotificationType.SOCIAL_PACKAGE_REMINDER
        "SomeoneLikesYourItem" -> NotificationType.SOMEONE_LIKES_YOUR_ITEM
        "itemBrowsedCutPrice" -> NotificationType.BROWSED_ITEM_CUT_PRICE
        "newFans" -> NotificationType.NEW_FANS
        "notifyC2cEscrowApplyRefund" -> NotificationType.ORDER
        "notifyC2cEscrowCCRefund" -> NotificationType.ORDER
        "zeroQtyNotify" -> NotificationType.ZERO_QTY_NOTIFY
        "notifyC2cEscrowRefundBySellerNoReply" -> NotificationType.ORDER
        else -> NotificationType.UNKNOWN
    }

/**
 * Returns null either when the resolved type has no branch below or when NotificationModel.of
 * gives null for the chosen class. Several types share a model class; the four bidding types, for
 * instance, all parse as NotificationBidding.
 */
fun JsonObject.toNotificationModel(): NotificationModel? {
    // Stays null unless a branch both matches and gets a non-null model.
    var target: NotificationModel? = null
    // Resolves the type from the payload's "data" object, so a payload whose notifyType maps to
    // UNKNOWN ends in the empty else branch.
    when (this.getNotificationByPromoType()) {
        NotificationType.UN_LOGIN -> NotificationModel.of<NotificationUnLogin>(this)?.let {
            target = it
        }
        NotificationType.PAY_NOW_NOTIFY -> NotificationModel.of<NotificationPayNowNotify>(this)?.let {
            target = it
        }
        NotificationType.NEW_FANS -> NotificationModel.of<NotificationNewFans>(this)?.let {
            target = it
        }
        NotificationType.AD_EXPIRE -> NotificationModel.of<NotificationAdExpire>(this)?.let {
            target = it
        }
        NotificationType.SELLER_AD_TRACE_WEEKLY_REPORT -> NotificationModel.of<NotificationSellerAdTraceWeeklyReport>(this)?.let {
            target = it
        }
        // REWARD_POINT parses as NotificationRaffle; the model class name does not follow the type
        // name here.
        NotificationType.REWARD_POINT -> NotificationModel.of<NotificationRaffle>(this)?.let {
            target = it
        }
        NotificationType.CHAT_RECEIVE_MESSAGE -> NotificationModel.of<NotificationChat>(this)?.let {
            target = it
        }
        NotificationType.BROADCAST_RECEIVE_MESSAGE -> NotificationModel.of<NotificationBroadcast>(this)?.let {
            target = it
        }
        NotificationType.INTERESTED_LIVE_ROOM -> NotificationModel.of<NotificationInterestedLiveRoom>(this)?.let {
            target = it
        }
        NotificationType.LIVE_BEGIN -> NotificationModel.of<NotificationLive>(this)?.let {
            target = it
        }
        // Two unrelated triggers, a favourite item nearing its end and a browsed item's price cut,
        // share one model class.
        NotificationType.BUYER_FAVORITE_ITEM_UPCOMING_ENDED,
        NotificationType.BROWSED_ITEM_CUT_PRICE -> NotificationModel.of<NotificationBrowsedItem>(this)?.let {
            target = it
        }
        NotificationType.BIDDING_BUYER_RECEIVE_CANCEL,
        NotificationType.BIDDING_BUYER_OUT_BID,
        NotificationType.BIDDING_BUYER_WON,
        NotificationType.BIDDING_BUYER_UPCOMING_ENDED -> NotificationModel.of<NotificationBidding>(this)?.let {
            target = it
        }
        NotificationType.RATING_NEW,
        NotificationType.RATING_REPLY -> NotificationModel.of<NotificationRating>(this)?.let {
            target = it
        }
        NotificationType.LISTING_QA_NEW_QUESTION,
        NotificationType.LISTING_QA_GET_REPLY -> NotificationModel.of<NotificationListingQA>(this)?.let {
            target = it
        }
        // Only the cmsPromotion variant reaches this class; the targetPromotion variant of "cms"
        // uses NotificationTargetPromotionCms below.
        NotificationType.CMS -> NotificationModel.of<NotificationCms>(this)?.let {
            target = it
        }
        // All order, escrow and logistics strings end up here, so NotificationOrder must accept
        // each of their payloads.
        NotificationType.ORDER -> NotificationModel.of<NotificationOrder>(this)?.let {
            target = it
        }
        NotificationType.TARGET_PROMOTION_ITEM -> NotificationModel.of<NotificationTargetPromotionForItem>(this)?.let {
            target = it
        }
        NotificationType.TARGET_PROMOTION_CMS -> NotificationModel.of<NotificationTargetPromotionCms>(this)?.let {
            target = it
        }
        // Reached from the "itemCutPrice" string via LIKED_LISTING.
        NotificationType.LIKED_LISTING -> NotificationModel.of<NotificationLikedItem>(this)?.let {
            target = it
        }
        NotificationType.SOCIAL_PACKAGE_ACTIVE -> NotificationModel.of<NotificationSocialPackageActive>(this)?.let {
            target = it
        }
        // The expiry notice and its earlier reminder share one model class.
        NotificationType.SOCIAL_PACKAGE_EXPIRE,
        NotificationType.SOCIAL_PACKAGE_REMINDER -> NotificationModel.of<NotificationSocialPackageExpire>(this)?.let {
            target = it
        }
        NotificationType.ZERO_QTY_NOTIFY -> NotificationModel.of<NotificationZeroQtyNotify>(this)?.let {
            target = it
        }
        NotificationType.SOMEONE_LIKES_YOUR_ITEM -> NotificationModel.of<NotificationSomeoneLikesYourItem>(this)?.let {
            target = it
        }
        else -> {
        }
    }
    // Returns the model typed as the common NotificationModel base; callers branch on the concrete
    // class or on the model's own fields.
    return target
}
