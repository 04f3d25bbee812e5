/*
 * Turns app events such as crashes, cart actions, ratings, notifications, deep links and reminders
 * into flat key/value maps and sends them as telemetry. Most public methods build a map and pass
 * it to the private logEvent(map, spl). That method serializes the whole map to JSON as the
 * message of a PWTelemetryParams filled by withDefault, and forwards it through the public
 * logEvent(eventName, params, spl) to ECSuperFlurryTracker.logTelemetryEvent. The map's
 * "eventname" entry becomes the telemetry event name. The object keeps no state of its own: it
 * reads OrderTracker, CoServerNameTracker, AppIndexUtils and YI13NTracker, and logAddToCartEvent
 * also writes to PreferenceUtils.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import android.net.Uri
import com.yahoo.mobile.client.android.ecstore.models.ECNotification
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.models.ECProductDetails
import com.yahoo.mobile.client.android.ecstore.models.ECStore
import com.yahoo.mobile.client.android.ecstore.models.ScheduleReminderType
import com.yahoo.mobile.client.android.ecstore.models.StoBoothShortcut
import com.yahoo.mobile.client.android.ecstore.util.AppIndexUtils
import com.yahoo.mobile.client.android.ecstore.util.PreferenceUtils
import com.yahoo.mobile.client.android.ecstore.webview.StoWebPageType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperNetworkUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.toJson
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Stateless singleton; the public constants are the action and source strings callers pass in, and
 * some branches below compare against them case-insensitively.
 */
@Suppress("KDocMissingDocumentation")
object SplunkTracker {

    /**
     * Placeholder for the null screen and feedback fields, and the event name used when a map has
     * no "eventname" entry.
     */
    private const val NULL_STRING = "na"
    /**
     * Sent as the "action" of the count event when a reminder batch is sent; the next constant is
     * used when it is opened.
     */
    private const val ECOUPON_REMINDER_STORE_COUNT = "store_count"
    private const val ECOUPON_REMINDER_OPEN_COUNT = "open_count"

    // events and actions
    const val EXTERNAL_LINK_COMMON_WEBPAGE = "linkWebPage"

    /**
     * Within this object only ADD_TO_CART and PURCHASE are compared against; the other shopping
     * values are passed through unchanged as actions.
     */
    const val SHOPPING_EVENT_PURCHASE = "purchase"
    const val SHOPPING_EVENT_ADD_TO_CART = "addtocart"
    const val SHOPPING_EVENT_CHECKOUT_FAIL = "checkout_fail"
    const val SHOPPING_EVENT_SSL_ERROR = "ssl_error"

    const val ADD_TO_CART_FROM_PRODUCT = "product"
    const val ADD_TO_CART_FROM_PRODUCT_QNA = "productQna"
    const val ADD_TO_CART_FROM_COLLECTION = "collection"
    const val ADD_TO_CART_FROM_REVIEW = "review"
    const val ADD_TO_CART_FROM_PROMOTION = "promotion"

    const val PROMOTION_CHECKOUT = "promotion_checkout"
    const val REVIEW_EVENT_LIKE = "like"
    const val REVIEW_LIKE_FROM_REVIEWLIST = "review_list"
    const val REVIEW_LIKE_FROM_REVIEWDETAIL = "review_detail"
    const val REVIEW_LIKE_FROM_ITEMPAGE = "item_page"

    /**
     * logStoreShortcutLaunch hard-codes LAUNCH and FROM_SMARTURL, so its events carry the same
     * name and keys as logFavoriteStoreShortCut.
     */
    const val STORE_SHORTCUT_SHOW_DIALOG = "show_dialog"
    const val STORE_SHORTCUT_ADD = "add"
    const val STORE_SHORTCUT_LINK_ADD = "link_add"
    const val STORE_SHORTCUT_LAUNCH = "launch"

    const val STORE_SHORTCUT_FROM_USER = "from_user"
    const val STORE_SHORTCUT_FROM_SMARTURL = "from_smarturl"

    /**
     * Several groups reuse the same string (for example "success", "fail", "display"); those
     * events are told apart only by their "eventname", not by the action value.
     */
    const val PRODUCT_RATING_EVENT_DISPLAY = "display"
    const val PRODUCT_RATING_EVENT_SUBMIT = "submit"
    const val PRODUCT_RATING_EVENT_SUCCESS = "success"
    const val PRODUCT_RATING_EVENT_RETRY = "retry"
    const val PRODUCT_RATING_EVENT_FAIL = "fail"
    const val PRODUCT_RATING_EVENT_CANCEL = "cancel"
    const val PRODUCT_RATING_EVENT_CANCEL_UPLOAD = "cancel_upload"

    const val REVIEW_COMMENT_EVENT_POST = "post"
    const val REVIEW_COMMENT_EVENT_SUCCESS = "success"
    const val REVIEW_COMMENT_EVENT_FAIL = "fail"

    const val USER_FEEDBACK_SHOW = "show"
    const val USER_FEEDBACK_SEND = "send"

    const val CRASH_HANDLING_DISPLAY = "display"
    const val CRASH_REPORT = "report"

    const val SMART_RATING_RATE = "rate"
    const val SMART_RATING_GIVE_FEEDBACK = "feedback"
    const val SMART_RATING_NOT_NOW = "not_now"
    const val SMART_RATING_SHOW = "show"
    const val SMART_RATING_FROM_CHECKOUT = "from_checkout"
    const val SMART_RATING_FROM_SIDEBAR = "from_sidebar"

    const val UNIFIED_ERROR_MSG_NULL_DATA = "null data"

    const val NOTIFICATION_RECEIVE = "receive"
    const val NOTIFICATION_CLICK = "click"

    const val EXTERNAL_LINK_HOME_PAGE = "linkHomePage"
    const val EXTERNAL_LINK_AMOUNTPROMOTE_PAGE = "linkAmountPromotePage"
    const val EXTERNAL_LINK_PRICEPROMOTE_PAGE = "linkPricePromotePage"
    const val EXTERNAL_LINK_POINTACTIVITYPROMOTE_PAGE = "linkPointActivityPromotePage"
    const val EXTERNAL_LINK_ACTIVITYPROMOTE_PAGE = "linkActivityPromotePage"
    const val EXTERNAL_LINK_ECOUPONPROMOTE_PAGE = "linkEcouponPromotePage"
    const val EXTERNAL_LINK_STORE_CATEGORY_PAGE = "linkStoreCategoryPage"
    const val EXTERNAL_LINK_SEARCHRESULT_PAGE = "linkSearchResultPage"
    const val EXTERNAL_LINK_ITEM_PAGE = "linkItemPage"
    const val EXTERNAL_LINK_STORE_PAGE = "linkStorePage"
    const val EXTERNAL_LINK_CATEGORY_PAGE = "linkCategoryPage"
    const val EXTERNAL_LINK_MYREVIEW_PAGE = "linkMyReviewPage"
    const val EXTERNAL_LINK_ASKECOUPON_PAGE = "linkAskEcouponPage"

    const val EXTERNAL_LINK_ITEM_REVIEW_LIST_PAGE = "linkItemReviewListPage"
    const val EXTERNAL_LINK_ITEM_REVIEW_DETAIL_PAGE = "linkItemReviewDetailPage"
    const val EXTERNAL_LINK_STORE_SRP_PAGE = "linkStoreSRPPage"
    const val EXTERNAL_LINK_STORE_TEMPLATE = "linkStoreTemplate"
    const val EXTERNAL_LINK_TOPIC_LIST = "linkTopicList"
    const val EXTERNAL_LINK_TOPIC_DETAIL = "linkTopicDetail"

    /**
     * logECouponReminder matches these ignoring case; any other action skips the count event but
     * still logs one event per store.
     */
    const val ECOUPON_REMINDER_SEND = "send"
    const val ECOUPON_REMINDER_OPEN = "open"

    const val SSL_ERROR_LEVEL_WARNING = "warning"
    const val SSL_ERROR_LEVEL_SERIOUS = "serious"

    /**
     * Each breadcrumb string becomes its own key named by its index, so three recent events
     * produce event0, event1 and event2 next to the crash fields; this method does not cap the
     * list length.
     */
    @JvmStatic
    @Suppress("LongParameterList")
    fun logCrashProfile(
        action: String,
        appLifeTime: Long,
        errorMessage: String,
        stackTrace: String,
        flurryLast10Events: List<String>
    ) {
        val params = mutableMapOf<String, Any?>(
            "eventname" to "crash",
            "action" to action,
            "appLifeTime" to appLifeTime.toString(),
            "message" to errorMessage,
            "stackTrace" to stackTrace
        )

        flurryLast10Events.forEachIndexed { i, event ->
            params["event$i"] = event
        }
        logEvent(params)
    }

    /**
     * Numeric arguments are stringified, as in every map here: rating 4.5f becomes "4.5" and
     * imageCount 2 becomes "2"; nullable texts go into the map as they are.
     */
    @Suppress("LongParameterList")
    @JvmStatic
    fun logProductRatingEvent(
        action: String,
        rating: Float,
        description: String?,
        proudctId: String?,
        productName: String?,
        imageCount: Int
    ) {
        logEvent(
            mapOf(
                "eventname" to "product_rating",
                "action" to action,
                "rating" to rating.toString(),
                "description" to description,
                "proudctId" to proudctId,
                "productName" to productName,
                "imageCount" to imageCount.toString()
            )
        )
    }

    /**
     * Counts of zero or less log nothing; the "action" slot carries the store_count or open_count
     * key, and the event name stays the same for both.
     */
    private fun logCountECouponReminder(count: Int, action: String) {
        if (count <= 0) return
        logEvent(
            mapOf(
                "eventname" to "ecoupon_reminder_store_count",
                "action" to action,
                "storeCount" to count.toString()
            )
        )
    }

    @Suppress("LongParameterList")
    @JvmStatic
    fun logWebViewConsoleMessage(pageType: StoWebPageType, url: String?, message: String, line: Int) {
        // Any console message containing "RAPID ERROR" (case-sensitive) is dropped before logging.
        if (message.contains("RAPID ERROR")) return
        logEvent(
            mapOf(
                "eventname" to "webview_console_message",
                "pageType" to pageType.toString(),
                "weburl" to url,
                "line" to line.toString(),
                "message" to message
            )
        )
    }

    /**
     * Only an action equal to SHOPPING_EVENT_ADD_TO_CART, ignoring case, adds product, category,
     * store and last-function fields; any other action logs just eventname, action, from and
     * checkoutversion.
     */
    fun logAddToCartEvent(
        product: ECProductDetails,
        action: String,
        from: String?
    ) {
        val params = mutableMapOf<String, Any?>(
            "eventname" to "add_to_cart",
            "action" to action,
            "from" to from,
            "checkoutversion" to "2"
        )

        if (action.equals(SHOPPING_EVENT_ADD_TO_CART, ignoreCase = true)) {
            params += mapOf(
                "id" to product.productId,
                "title" to product.name,
                "price" to product.price
            )

            // The image key is added only when the product has a non-empty image list, but its
            // value is smallMainImage rather than an entry taken from that list.
            val images = product.images?.image
            if (!images.isNullOrEmpty()) {
                params += mapOf(
                    "image" to product.smallMainImage
                )
            }

            // Stored as the string "true" or "false".
            params += mapOf(
                "isVoucher" to (product.productClassType == ECProduct.ProductClass.VOUCHER).toString()
            )

            // A category object supplies both id and name; without it, only the stringified
            // categoryId field is sent.
            if (product.category != null) {
                params["categoryid"] = product.category?.categoryId
                params["categoryname"] = product.category?.name
            } else {
                params["categoryid"] = product.categoryId.toString()
            }

            // storeId is kept in a local because it is needed both for the map and for the
            // PreferenceUtils update below.
            val storeId: String?
            if (product.store != null) {
                storeId = product.store?.storeId
                params["storeid"] = storeId
                params["storename"] = product.store?.storeName
            } else {
                storeId = product.getStoreIdOrNull()
                params["storeid"] = storeId
            }

            // Runs only when a non-empty last page view name exists; every "_classic" is stripped,
            // so "home_classic" becomes "home", and the same value is stored per store and product
            // id.
            OrderTracker.lastPageViewEventName?.takeIf { it.isNotEmpty() }?.let {
                val lastMainFunction = it.replace("_classic", "")
                params["Last_main_function"] = lastMainFunction
                PreferenceUtils.updateOrderTrackerHashMap(storeId, product.productId, lastMainFunction)
            }
        }
        logEvent(params)
    }

    fun logAddToCartWithoutStoreId(
        productId: String?,
        functionality: String?
    ) {
        logEvent(
            mapOf(
                "eventname" to "add_to_cart_without_store_id",
                "functionname" to functionality,
                "productId" to productId
            )
        )
    }

    fun logCheckinPointsEvent(index: Int) {
        logEvent(
            mapOf(
                "eventname" to "checkin_event",
                "action" to "checkin",
                "checkin_index" to index.toString()
            )
        )
    }

    /**
     * Logs nothing when the tracker reports empty; otherwise each of co, co2 and act is added only
     * when it is non-empty, while url is always sent.
     */
    fun logCoServerName(url: String) {
        if (CoServerNameTracker.isEmpty()) return

        val co = CoServerNameTracker.co
        val co2 = CoServerNameTracker.co2
        val act = CoServerNameTracker.act

        val params = mutableMapOf<String, Any?>(
            "eventname" to "co_servername",
            "url" to url
        )
        if (co.isNotEmpty()) {
            params["co"] = co
        }
        if (co2.isNotEmpty()) {
            params["co2"] = co2
        }
        if (act.isNotEmpty()) {
            params["act"] = act
        }

        logEvent(params)
    }

    fun logCollectionCountOverMax(count: Int) {
        logEvent(
            mapOf(
                "eventname" to "collection_count_over_max",
                "data" to count.toString()
            )
        )
    }

    /**
     * A null screen is sent as "na", so the key is always present.
     */
    fun logCrashScreen(screen: String?, action: String) {
        logEvent(
            mapOf(
                "eventname" to "crash",
                "action" to action,
                "screen" to (screen ?: NULL_STRING)
            )
        )
    }

    fun logCreateBadgeErrorEvent(message: String) {
        logEvent(
            mapOf(
                "eventname" to "create_badge_error",
                "message" to message
            )
        )
    }

    @Suppress("LongParameterList")
    fun logECouponReminder(storeIds: List<String>, action: String) {
        if (storeIds.isEmpty()) return
        when {
            action.equals(ECOUPON_REMINDER_SEND, ignoreCase = true) ->
                logCountECouponReminder(storeIds.size, ECOUPON_REMINDER_STORE_COUNT)
            action.equals(ECOUPON_REMINDER_OPEN, ignoreCase = true) ->
                logCountECouponReminder(storeIds.size, ECOUPON_REMINDER_OPEN_COUNT)
        }
        storeIds.forEach { storeId ->
            logStoreECouponReminder(storeId, action)
        }
    }

    /**
     * The final step for the map-based methods and for logWrongDataEvent: it hands the raw
     * telemetryParams map and the spl flag to the shared tracker.
     */
    fun logEvent(eventName: String, params: PWTelemetryParams, spl: Boolean = false) {
        ECSuperFlurryTracker.logTelemetryEvent(eventName, params.telemetryParams, spl)
    }

    /**
     * The interval is computed here as runAt minus lastRunAt, so 1000 and 400 give "600"; the
     * reminder type is always Coupon and spl is true.
     */
    fun logExecuteCouponReminderWorkerIn12Hours(runAt: Long, lastRunAt: Long) {
        logEvent(
            mapOf(
                "eventname" to "execute_coupon_reminder_worker_in_12_hours",
                "reminderType" to ScheduleReminderType.Coupon.value,
                "runAt" to runAt.toString(),
                "lastRunAt" to lastRunAt.toString(),
                "intervalSinceLastRun" to (runAt - lastRunAt).toString()
            ),
            true
        )
    }

    /**
     * Unlike the coupon variant, the interval comes from the caller instead of being derived from
     * runAt and lastRunAt; spl is again true.
     */
    fun logExecuteReminderWorker(
        reminderType: ScheduleReminderType,
        scheduledAt: Long,
        initialDelayInSec: Long,
        runAt: Long,
        lastRunAt: Long,
        intervalSinceLastRun: Long
    ) {
        logEvent(
            mapOf(
                "eventname" to "execute_reminder_worker",
                "reminderType" to reminderType.value,
                "scheduledAt" to scheduledAt.toString(),
                "initialDelayInSec" to initialDelayInSec.toString(),
                "runAt" to runAt.toString(),
                "lastRunAt" to lastRunAt.toString(),
                "intervalSinceLastRun" to intervalSinceLastRun.toString()
            ),
            true
        )
    }

    fun logFavoriteProductStoreCount(productCount: Int, storeCount: Int) {
        logEvent(
            mapOf(
                "eventname" to "favorite_product_store_count",
                "product_count" to productCount.toString(),
                "store_count" to storeCount.toString()
            )
        )
    }

    fun logFavoriteStoreShortCut(store: ECStore, action: String, from: String) {
        logEvent(
            mapOf(
                "eventname" to "favorite_store_shortcut",
                "action" to action,
                "from" to from,
                "storeid" to store.storeId,
                "storename" to store.storeName,
                "storerating" to store.ratingAvg
            )
        )
    }

    fun logGetReckonResultFail(
        storeId: String,
        promotionId: String,
        productIds: String?,
        specIds: String?,
        quantities: String?
    ) {
        logEvent(
            mapOf(
                "eventname" to "get_reckon_discount_result_fail",
                "action" to "fail",
                "storeId" to storeId,
                "promotionId" to promotionId,
                "productIds" to productIds,
                "specIds" to specIds,
                "quantities" to quantities
            )
        )
    }

    /**
     * imageId and categoryIds are left out when null or empty, while categoryName and totalCount
     * are always sent.
     */
    @Suppress("LongParameterList")
    fun logImageSearchResult(
        imageURL: String,
        roi: String,
        imageId: String?,
        categoryIds: String?,
        categoryName: String,
        totalCount: Int
    ) {
        val params = mutableMapOf<String, Any?>(
            "eventname" to "image_search_result",
            "imageURL" to imageURL,
            "roi" to roi
        )
        if (!imageId.isNullOrEmpty()) {
            params["imageId"] = imageId
        }
        if (!categoryIds.isNullOrEmpty()) {
            params["categoryIds"] = categoryIds
        }
        params["categoryName"] = categoryName
        params["totalCount"] = totalCount.toString()

        logEvent(params)
    }

    /**
     * Only the host and path of the parsed URL are logged; the scheme, query and fragment are
     * dropped.
     */
    fun logJsMessage(url: String, message: String) {
        val uri = Uri.parse(url)
        logEvent(
            mapOf(
                "eventname" to "js_message",
                "host" to uri.host,
                "path" to uri.path,
                "message" to message
            )
        )
    }

    /**
     * When the notification or its data is null, only eventname and action are sent; otherwise the
     * data fields are added, with type stringified.
     */
    @Suppress("ComplexMethod")
    fun logNotification(notification: ECNotification?, action: String) {
        val data = notification?.data
        val params = mutableMapOf<String, Any?>(
            "eventname" to "notification",
            "action" to action
        )
        data?.run {
            params += mapOf(
                "topic" to topic,
                "type" to type.toString(),
                "title" to title,
                "alert" to alert,
                "store_id" to storeId,
                "product_id" to productId,
                "promotion_id" to promotionId,
                "module_id" to moduleId,
                "module_key" to moduleKey,
                "search_keyword" to searchKeyword,
                "category_id" to categoryId,
                "order_id" to orderId,
                "uri" to uri
            )
        }
        logEvent(params)
    }

    fun logNotificationParseFailed(data: String) {
        logEvent(
            mapOf(
                "eventname" to "notification_parse_error",
                "data" to data
            )
        )
    }

    @Suppress("LongParameterList")
    fun logProductRatingComment(
        action: String,
        productId: String,
        productName: String?,
        rating: Float,
        description: String?,
        comment: String,
        imageCount: Int
    ) {
        logEvent(
            mapOf(
                "eventname" to "rating_comment",
                "action" to action,
                "rating" to rating.toString(),
                "description" to description,
                "productId" to productId,
                "product_name" to productName,
                "comment" to comment,
                "image_count" to imageCount.toString()
            )
        )
    }

    fun logProductRatingError(productId: String?, productName: String?, job: String?, errorCode: String, messages: String, fileSize: String?) {
        logEvent(
            mapOf(
                "eventname" to "rating_fail",
                "productId" to productId,
                "productName" to productName,
                "job" to job,
                "errorCode" to errorCode,
                "messages" to messages,
                "fileSize" to fileSize
            )
        )
    }

    fun logProductReviewLikeEvent(action: String, from: String?, productId: String, productName: String) {
        logEvent(
            mapOf(
                "eventname" to "review_like",
                "action" to action,
                "from" to from,
                "productId" to productId,
                "productName" to productName
            )
        )
    }

    fun logPromotionEffect(
        action: String,
        storeId: String,
        promotionId: String,
        totalItems: Int,
        originPrice: Int,
        promotionPrice: Int,
        isReachedDeals: Boolean
    ) {
        logEvent(
            mapOf(
                "eventname" to "promotion_effect",
                "action" to action,
                "storeId" to storeId,
                "promotionId" to promotionId,
                "total_items" to totalItems.toString(),
                "origin_price" to originPrice.toString(),
                "promotion_price" to promotionPrice.toString(),
                "is_reached_deals" to isReachedDeals.toString()
            )
        )
    }

    /**
     * Uses the same "add_to_cart" event name and checkoutversion as logAddToCartEvent; store,
     * product and last-function fields are added only when the action matches
     * SHOPPING_EVENT_PURCHASE, ignoring case.
     */
    fun logPurchaseEvent(storeId: String?, productId: String?, lastMainFunction: String?, action: String) {
        val params = mutableMapOf<String, Any?>(
            "eventname" to "add_to_cart",
            "action" to action,
            "checkoutversion" to "2"
        )

        if (action.equals(SHOPPING_EVENT_PURCHASE, ignoreCase = true)) {
            params += mapOf(
                "storeid" to storeId,
                "id" to productId,
                "Last_main_function" to lastMainFunction
            )
        }
        logEvent(params)
    }

    /**
     * The flag is written as the string "true" or "false".
     */
    fun logPurchaseInFavoriteStore(storeId: String, isFavoriteStore: Boolean) {
        logEvent(
            mapOf(
                "eventname" to "purchase",
                "storeid" to storeId,
                "isFavoriteStore" to if (isFavoriteStore) "true" else "false"
            )
        )
    }

    fun logSmartRating(action: String, from: String) {
        logEvent(
            mapOf(
                "eventname" to "smart_rating",
                "action" to action,
                "from" to from
            )
        )
    }

    /**
     * Builds the same keys as logFavoriteStoreShortCut, but from a StoBoothShortcut with fixed
     * action and source values.
     */
    fun logStoreShortcutLaunch(data: StoBoothShortcut) {
        logEvent(
            mapOf(
                "eventname" to "favorite_store_shortcut",
                "action" to STORE_SHORTCUT_LAUNCH,
                "from" to STORE_SHORTCUT_FROM_SMARTURL,
                "storeid" to data.storeId,
                "storename" to data.storeName,
                "storerating" to data.ratingAvg
            )
        )
    }

    @Suppress("LongParameterList")
    fun logUserFeedback(name: String?, phone: String?, email: String?, feedback: String?, action: String, embraceId: String) {
        logEvent(
            mapOf(
                "eventname" to "user_feedback",
                "action" to action,
                "name" to (name ?: NULL_STRING),
                "phone" to (phone ?: NULL_STRING),
                "email" to (email ?: NULL_STRING),
                "feedback" to (feedback ?: NULL_STRING),
                "embraceId" to embraceId
            )
        )
    }

    @Suppress("LongParameterList")
    fun logWebDeepLink(
        webUrl: String,
        action: String,
        result: Boolean,
        isDeepLink: Boolean,
        type: AppIndexUtils.DeepLinkType?,
        appName: String?,
        referralDomain: String?,
        referralType: String?
    ) {
        // The action is prefixed with the string AppIndexUtils returns for the deep-link type; the
        // extra OtherLinks key is added only for OTHERS_APPLINKS.
        val params = mutableMapOf<String, Any?>(
            "eventname" to "web_deeplink",
            "weburl" to webUrl,
            "action" to AppIndexUtils.getActionPrefix(type) + action
        )
        if (type == AppIndexUtils.DeepLinkType.OTHERS_APPLINKS) {
            params["OtherLinks"] = AppIndexUtils.getLastAppLinkName()
        }
        // Both booleans are turned into words: result becomes "success" or "failed", and
        // isDeepLink becomes "true" or "false".
        params += mapOf(
            "app_name" to appName,
            "referralDomain" to referralDomain,
            "referralType" to referralType,
            "result" to if (result) "success" else "failed",
            "isDeepLink" to if (isDeepLink) "true" else "false"
        )

        logEvent(params)
    }

    @Suppress("LongParameterList")
    fun logWebViewSSLWithError(
        action: String,
        url: String?,
        error: String?,
        errorLevel: String?,
        userAgent: String?
    ) {
        // The device timestamp is formatted in the fixed Asia/Taipei zone, whatever zone the
        // device uses; a new formatter is built on every call.
        val smf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        smf.timeZone = TimeZone.getTimeZone("Asia/Taipei")
        logEvent(
            mapOf(
                "eventname" to "webview_ssl_error",
                "action" to action,
                "weburl" to url,
                "error" to error,
                "error_level" to errorLevel,
                "user_agent" to userAgent,
                "device_datetime" to smf.format(Date())
            )
        )
    }

    /**
     * Skips the JSON map path: the message is sent as plain text with type "wrong_data", and
     * severity is "warn" when the network is available, otherwise "info".
     */
    fun logWrongDataEvent(eventName: String, message: String) {
        PWTelemetryParams().withDefault()
            .apply {
                type = "wrong_data"
                severity = if (ECSuperNetworkUtils.isNetworkAvailable()) {
                    "warn"
                } else {
                    "info"
                }
                this.message = message
            }.also { params ->
                logEvent(eventName, params)
            }
    }

    /**
     * Modifies the receiver in place and returns that same instance, setting the store property,
     * the current space id and the API key that every event carries.
     */
    fun PWTelemetryParams.withDefault(): PWTelemetryParams =
        apply {
            telemetryParams["property"] = "store"
            spaceid = YI13NTracker.getCurrentSpaceId()
            flurry = ECSuperEnvironment.flurryApiKey
        }

    private fun logStoreECouponReminder(storeId: String, action: String) {
        logEvent(
            mapOf(
                "eventname" to "ecoupon_reminder",
                "action" to action,
                "storeId" to storeId
            )
        )
    }

    /**
     * Every caller in this object puts a string literal under "eventname", which becomes the event
     * name; the whole map, eventname included, is serialized into the message with fixed severity
     * "info" and type "information".
     */
    private fun logEvent(map: Map<String, Any?>, spl: Boolean = false) {
        val eventName = map["eventname"] as String? ?: NULL_STRING
        PWTelemetryParams().withDefault()
            .apply {
                severity = "info"
                type = "information"
                message = map.toJson()
            }.also {
                logEvent(eventName, it, spl)
            }
    }
}
