/*
 * Holds the shopping app's analytics vocabulary (screen definitions with their space ids,
 * event-name and property constants) and sends screen views, events and timed durations to
 * OathAnalytics, leaving a crash-manager breadcrumb for most of them. logScreen records the screen
 * as the current screen, and the later events that read it take its space id and screen name, so a
 * screen should be logged before the events that happen on it. Older parameter types
 * (ECFlurryParams, AdParams, ECSellerParams) are copied entry by entry into the Shp* types and
 * sent on to the matching overload. Duration events keep their start times in a map until they are
 * stopped.
 */
package com.yahoo.mobile.client.android.ecshopping.tracking

import android.os.Bundle
import android.os.SystemClock

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.Config
import com.quatador.mobile.analytics.EventParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.quatador.mobile.analytics.OathAnalyticsUtils
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.getDefaultSpaceIdMap
import com.yahoo.mobile.client.android.monocle.tracking.MNCSpaceId
import com.yahoo.mobile.client.share.crashmanager.YCrashManager

object YI13NTracker {
    private const val TAG = "YI13NTracker"

    private const val DEFAULT_GA_SCREEN_NAME = "Yahoo奇摩購物中心"

    /**
     * The screen passed to the most recent logScreen call, or null until the first one. It is
     * written only in logScreen(ScreenName, ShpBaseParams), which every other logScreen overload
     * reaches, and read through getCurrentScreenName and getCurrentSpaceId.
     */
    private var currentScreenName: ScreenName? = null

    const val SELLER_SHOPPING = "shopping"
    const val SELLER_COMBOPACK = "shopping_combo"
    /**
     * Declared as an Int, unlike the Long space ids below, so getCurrentSpaceId converts it with
     * toLong() before returning it.
     */
    const val REL_APP_LEVEL_SPACE_ID = 964312655
    const val MN_SEARCH_START_SPACE_ID = 964313124L

    const val MORE_STRING = "more"
    const val NULL_STRING = "na"

    /**
     * Marker annotation with SOURCE retention: it is dropped after compilation, so nothing can
     * read it at runtime, and it changes no behavior. The long target list lets it be placed on
     * classes, functions, properties, accessors, fields, parameters, local variables and other
     * annotations.
     */
    @Retention(AnnotationRetention.SOURCE)
    @Target(
        AnnotationTarget.FIELD,
        AnnotationTarget.FUNCTION,
        AnnotationTarget.PROPERTY_GETTER,
        AnnotationTarget.PROPERTY_SETTER,
        AnnotationTarget.LOCAL_VARIABLE,
        AnnotationTarget.ANNOTATION_CLASS,
        AnnotationTarget.CLASS,
        AnnotationTarget.PROPERTY,
        AnnotationTarget.VALUE_PARAMETER
    )
    annotation class Instrumentation

    /** Marks a display-mode value ("d_mode") of the screen parameters. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class DeviceMode

    /** Marks a parent-page value ("p_name") of the screen parameters. */
    @Retention(AnnotationRetention.SOURCE)
    @Target(AnnotationTarget.VALUE_PARAMETER)
    annotation class PageName

    /**
     * One trackable screen. name becomes the screen-view event name and spaceId the space id of
     * that event. When flurryEventName is set and non-empty, logScreen also sends a standard event
     * under that name that carries the custom params.
     */
    class ScreenName(
        val name: String, val spaceId: Long, val flurryEventName: String? = null
    )

    /**
     * Screens built with only two arguments have no flurryEventName, so logScreen sends just the
     * screen-view event for them, with no custom-param event.
     */
    val SCREENNAME_WELCOME = ScreenName("auto_splash", 964313133L)
    val SCREENNAME_VVIP_NOTICE = ScreenName("vvip_announce", 964319468L)
    val SCREENNAME_COMMON_WEB = ScreenName("common_web", 964320880L)
    val SCREENNAME_DEALS = ScreenName("deals", 964320875L, "deals_view_classic")
    val SCREENNAME_DAILYDEALS_MAIN = ScreenName("dailydeals_main", 964313108L, "dailydeals_view_classic")
    val SCREENNAME_DAILYDEALS_CATE = ScreenName("dailydeals_cate", 964322757L, "dailydeals_view_classic")
    val SCREENNAME_CATEGORY_HOME = ScreenName("category_home", 964313105L, "categoryhome_view_classic")
    val SCREENNAME_CATEGORY_HOME_L2 = ScreenName("category_home_l2", 964324133L, "categoryhomel2_view_classic")
    val SCREENNAME_CART_LIST = ScreenName("cart_list", 964313128L, "cartlist_view_classic")
    /**
     * SCREENNAME_CART and SCREENNAME_STORE_CART share the name "payment_view" but have different
     * space ids, so only the space id tells the two apart in the logged events. The same holds for
     * the payment_info and payment_ok pairs that follow.
     */
    val SCREENNAME_CART = ScreenName("payment_view", 964313129L, "payment_view_classic")
    val SCREENNAME_PAYMENT_INFO_WEB = ScreenName("payment_info", 964313130L, "payinfo_view_classic")
    val SCREENNAME_ACKNOWLEDGEMENT_WEB = ScreenName("payment_ok", 964313131L, "payok_view_classic")
    val SCREENNAME_STORE_CART = ScreenName("payment_view", 964322272L, "payment_view_classic")
    val SCREENNAME_STORE_PAYMENT_INFO_WEB = ScreenName("payment_info", 964322270L, "payinfo_view_classic")
    val SCREENNAME_STORE_ACKNOWLEDGEMENT_WEB = ScreenName("payment_ok", 964322271L, "payok_view_classic")
    val SCREENNAME_RECENT_BROWSED_PRODUCT = ScreenName("foorptint_recent_items", 964320876L, "recentitems_view_classic")
    val SCREENNAME_FOLLOW_BRANDS = ScreenName("follow", 964322026L)

    val SCREENNAME_FAVORITE_ITEMS = ScreenName("foorptint_favorite_items", 964320877L, "favitems_view_classic")
    val SCREENNAME_SURPRISE_BOX = ScreenName("special_event", 964318600L, "specialevent_view_classic")
    val SCREENNAME_CREDIT_CARD_MANAGER = ScreenName("card_picker_manage", 964321215L, "cardpicker_view_classic")
    val SCREENNAME_ADDRESS_MANAGER = ScreenName("address_picker_manage", 964321217L, "addresspicker_view_classic")
    val SCREENNAME_SIDEBAR = ScreenName("sidebar", 964313104L)
    val SCREENNAME_SETTING = ScreenName("setting", 964313132L)
    val SCREENNAME_NOTIFICATION_HISTORY_LIST = ScreenName("announce", 964318692L)
    val SCREENNAME_FLAGSHIP_HOME = ScreenName("flagship_home", 964320597L, "flagship_view_classic")
    val SCREENNAME_FLAGSHIP_LISTING = ScreenName("flagship_listing", 964320598L, "flagshiplisting_view_classic")
    val SCREENNAME_FLAGSHIP_STORE_LIST = ScreenName("flagshiplist", 964320873L, "flagshiplist_view_classic")
    val SCREENNAME_SALES_CHARTS = ScreenName("hotbuy_main", 964320871L, "hot_view_classic")
    val SCREENNAME_FLASH_SALE_LIST = ScreenName("flashsale", 964321548L, "flashsale_view_classic")
    val SCREENNAME_BUY_FREE_ONE = ScreenName("mip_cp", 964321636L, "mipcp_view_classic")
    val SCREENNAME_MYACCOUNT = ScreenName("profile", 964313118L, "profile_view_classic")
    val SCREENNAME_MYACCOUNT_VVIP_STATUS = ScreenName("vvip", 964319357L)
    val SCREENNAME_MYACCOUNT_VVIP_CHAT = ScreenName("vvip_chat", 964321633L)
    val SCREENNAME_MYACCOUNT_REDEEM = ScreenName("redeem", 964319171L)
    val SCREENNAME_MYACCOUNT_ORDERLIST = ScreenName("order_inquiry2", 964319622L, "orderinquiry_view_classic")
    val SCREENNAME_MYACCOUNT_ORDER_DETAIL = ScreenName("order_details", 964319623L, "orderdetails_view_classic")
    val SCREENNAME_MYACCOUNT_ORDER_CANCEL = ScreenName("order_cancel", 964319624L)
    val SCREENNAME_MYACCOUNT_ORDER_CHANGE = ScreenName("order_change", 964319625L)
    val SCREENNAME_MYACCOUNT_ORDER_RETURN = ScreenName("order_return", 964319626L)
    val SCREENNAME_MYACCOUNT_ORDER_QNA = ScreenName("customer_care", 964319628L, "cc_view_classic")
    val SCREENNAME_MYACCOUNT_ORDER_ASK = ScreenName("customer_care_add", 964319629L, "ccadd_view_classic")
    val SCREENNAME_MYACCOUNT_ITEM_QNA = ScreenName("item_qna", 964320508L, "qna_view_classic")
    val SCREENNAME_MYACCOUNT_ITEM_ASK = ScreenName("item_qna_add", 964320509L, "qnaadd_view_classic")
    val SCREENNAME_MYACCOUNT_ORDER_SURVEY = ScreenName("satisfaction", 964320174L)
    val SCREENNAME_MYACCOUNT_ORDER_INVOICE = ScreenName("invoice", 964320173L)

    /**
     * The three item_main screens share both their name and their flurry event name. Only the
     * space id, 964313109, 964322254 or 964319982, separates the main, store and PC-DIY variants.
     */
    val SCREENNAME_ITEM_MAIN = ScreenName("item_main", 964313109L, "item_view_classic")
    val SCREENNAME_ITEM_MAIN_STORE = ScreenName("item_main", 964322254L, "item_view_classic")
    val SCREENNAME_ITEM_PCDIY = ScreenName("item_main", 964319982L, "item_view_classic")
    val SCREENNAME_ITEM_PROMOTIONS = ScreenName("item_promotions", 964313110L)
    val SCREENNAME_ITEM_SIMILARS = ScreenName("item_similarity", 964320269L)
    val SCREENNAME_ITEM_DETAILS = ScreenName("item_details", 964313113L, "itemdetails_view_classic")
    val SCREENNAME_ITEM_DETAILS_COMBOPACK = ScreenName("item_details", 964322801L, "itemdetails_view_classic")
    val SCREENNAME_ITEM_SLIDESHOW = ScreenName("item_slideshow", 964314761L)
    val SCREENNAME_ITEM_SLIDESHOW_MIP = ScreenName("mip_item_slideshow", 964313116L)
    val SCREENNAME_ITEM_SLIDESHOW_COMBOPACK =
        ScreenName("item_slideshow", 964322802L)
    val SCREENNAME_ITEM_ADDONS = ScreenName("item_add_ons", 964313112L)
    val SCREENNAME_GWP_MAIN = ScreenName("gwp_main", 964324816L, "gwp_view_classic")

    val SCREENNAME_COUPON_LIST = ScreenName("coupon_list", 964321341L, "couponlist_view_classic")
    val SCREENNAME_COUPON_USED = ScreenName("coupon_used", 964321342L, "couponused_view_classic")
    val SCREENNAME_COUPON_LIST_STORE = ScreenName("coupon_list_store", 964322454L, "couponlist_view_classic")
    val SCREENNAME_COUPON_USED_STORE = ScreenName("coupon_used_store", 964322455L, "couponused_view_classic")
    val SCREENNAME_COUPON_APPLY_ITEM = ScreenName("coupon_main", 964321339L, "coupon_view_classic")
    val SCREENNAME_COUPON_ACQUIRE_LIST = ScreenName("coupon_all", 964321338L, "couponall_view_classic")
    val SCREENNAME_COUPON_BRAND_LIST = ScreenName("coupon_brand_list", 991470304L)
    val SCREENNAME_COUPON_BRAND_APPLY_ITEM = ScreenName("coupon_main", 991470305L, "coupon_view_classic")

    val SCREENNAME_BOOTH_INTRO = ScreenName("boothintro", 964322265L)
    val SCREENNAME_BOOTH_PURCHASING_INFO = ScreenName("boothpurchasinginfo", 964322264L)
    val SCREENNAME_BOOTH_QNA = ScreenName("boothqna", 964322266L, "boothqna_view_classic")
    val SCREENNAME_BOOTH_QNA_REPLY = ScreenName("boothqnareply", 964322267L, "boothqnareply_view_classic")
    val SCREENNAME_BOOTH_LISTING = ScreenName("boothlisting", 964322260L, "boothlisting_view_classic")
    val SCREENNAME_BOOTH_HOME = ScreenName("boothhome", 964322259L, "boothhome_view_classic")
    val SCREENNAME_BOOTH_PROMOTION = ScreenName("boothpromotion_view_classic", 964322263L, "boothpromotion_view_classic")
    val SCREENNAME_BOOTH_CATEGORY_LISTING = ScreenName("boothcategorylisting", 964322261L, "boothcategorylisting_view_classic")
    val SCREENNAME_BOOTH_SEARCH_RESULT = ScreenName("boothsearchresult", 964322268L, "boothsearchresult_view_classic")
    val SCREENNAME_BOOTH_SEARCH_NO_RESULT = ScreenName("boothsearchnoresult", 964322269L, "boothsearchnoresult_view_classic")
    val SCREENNAME_BOOTH_SEARCH_ERROR = ScreenName("boothsearcherror", 964322293L, "boothsearcherror_view_classic")

    val SCREENNAME_MICRO_INFO = ScreenName("microInfo", 964313097L, "microinfo_view_classic")

    val SCREENNAME_AI_HOME = ScreenName("ai_home", 991470054L, "ai_home_view_classic")
    val SCREENNAME_AI_CARD = ScreenName("ai_card", 991470057L, "ai_card_view_classic")
    val SCREENNAME_AI_COLOR = ScreenName("ai_color", 991470055L, "ai_color_view_classic")

    /**
     * These two screens use the fixed default screen name and differ only in space id. They have
     * no flurry event name, so each logs only a screen-view event.
     */
    val SCREENNAME_MEMBERSHIP_POINT = ScreenName(DEFAULT_GA_SCREEN_NAME, 991470307L)
    val SCREENNAME_ACCOUNT_REWARD = ScreenName(DEFAULT_GA_SCREEN_NAME, 991470306L)

    const val EVENTNAME_ANCHOR_TAB_CLICK = "item_menubar_click"
    const val EVENTNAME_API_ERROR = "api_error"
    const val EVENTNAME_BUCKET_TEST = "experiment"
    const val EVENTNAME_PROFILE_INFO_CLICK = "profile_info_click"
    const val EVENTNAME_PROFILE_REPURCHASE_ADD_TO_CART_CLICK = "profile_repurchase_addtocart_click"
    const val EVENTNAME_PROFILE_REPURCHASE_CART_CLICK = "profile_repurchase_cart_click"
    const val EVENTNAME_PROFILE_REPURCHASE_CLICK = "profile_repurchase_click"
    const val EVENTNAME_PROFILE_REPURCHASE_DISPLAY = "profile_repurchase_display"
    const val EVENTNAME_DAILYDEALS_TAB_CLICK = "dailydeals_tab_click"
    const val EVENTNAME_DAILYDEALS_BANNER_DISPLAY = "dailydeals_banner_display"
    const val EVENTNAME_DAILYDEALS_TOPIC_DISPLAY = "dailydeals_topic_display"
    const val EVENTNAME_DAILYDEALS_SHORTCUT_CLICK = "dailydeals_shortcut_click"
    const val EVENTNAME_DAILYDEALS_SEGMENTS_CLICK = "dailydeals_segments_click"
    const val EVENTNAME_DAILYDEALS_TOPIC_CLICK = "dailydeals_topic_click"
    const val EVENTNAME_DAILYDEALS_BANKPROMT_DISPLAY = "dailydeals_bankPromt_display"
    const val EVENTNAME_DAILYDEALS_BANK_PROMT_CLICK = "dailydeals_bankpromt_click"
    const val EVENTNAME_DAILYDEALS_AI_DISPLAY = "dailydeals_ai_display"
    const val EVENTNAME_DAILYDEALS_AI_CLICK = "dailydeals_ai_click"
    const val EVENTNAME_DAILYDEALS_AI_MORE_CLICK = "dailydeals_ai_more_click"
    const val EVENTNAME_DAILYDEALS_BANNER_CLICK = "dailydeals_banner_click"
    const val EVENTNAME_DAILYDEALS_EXCLUSIVEHINT_CLICK = "dailydeals_exclusivehint_click"
    const val EVENTNAME_DAILYDEALS_EXCLUSIVEHINT_DISPLAY = "dailydeals_exclusivehint_display"
    const val EVENTNAME_DAILYDEALS_STREAM_DISPLAY = "dailydeals_stream_display"
    const val EVENTNAME_DAILYDEALS_STREAM_VIEWED = "dailydeals_stream_viewed"
    const val EVENTNAME_DAILYDEALS_DEALS_CLICK = "dailydeals_deals_click"
    const val EVENTNAME_DAILYDEALS_SIMILAR_CLICK = "dailydeals_similar_click"
    const val EVENTNAME_DAILYDEALS_SALE_CLICK = "dailydeals_sale_click"
    const val EVENTNAME_DAILYDEALS_SEO_CLICK = "dailydeals_seo_click"
    const val EVENTNAME_DAILYDEALS_BRANDS_CLICK = "dailydeals_brands_click"
    const val EVENTNAME_DAILYDEALS_FAVORITE_CLICK = "dailydeals_favorite_click"
    const val EVENTNAME_DAILYDEALS_MODULE_SWIPE = "dailydeals_module_swipe"
    const val EVENTNAME_DAILYDEALS_COUPON_CLICK = "dailydeals_coupon_click"
    const val EVENTNAME_DISCOVER_STREAM_CLICK = "discover_stream_click"
    const val EVENTNAME_DISPLAY_MODULE = "display_module"
    const val EVENTNAME_DAILYDEALS_NIGHTTIMESALES_CLICK = "dailydeals_nighttimesales_click"
    const val EVENTNAME_DAILYDEALS_NIGHTTIMESALES_DISPLAY = "dailydeals_nighttimesales_display"
    const val EVENTNAME_DAILYDEALS_FLASHSALE_CLICK = "dailydeals_flashsale_click"
    const val EVENTNAME_DAILYDEALS_PROMOTION_DISPLAY = "dailydeals_promotion_display"
    const val EVENTNAME_DAILYDEALS_PROMOTION_SWIPE = "dailydeals_promotion_swipe"
    const val EVENTNAME_DAILYDEALS_PROMOTION_CLICK = "dailydeals_promotion_click"
    const val EVENTNAME_DAILYDEALS_MARQUEES_CLICK = "dailydeals_marquees_click"
    const val EVENTNAME_DAILYDEALS_TARGETING_CLICK = "dailydeals_targeting_click"
    const val EVENTNAME_DAILYDEALS_TARGETING_DISPLAY = "dailydeals_targeting_display"
    const val EVENTNAME_DAILYDEALS_MARKETING_AD_CLICK = "dailydeals_marketingAd_click"
    const val EVENTNAME_DAILYDEALS_MARKETINGTOPIC_CLICK = "dailydeals_marketingTopic_click"
    const val EVENTNAME_DAILYDEALS_FLAGSHIP_DISPLAY = "dailydeals_flagship_display"
    const val EVENTNAME_DAILYDEALS_FLAGSHIP_CLICK = "dailydeals_flagship_click"
    const val EVENTNAME_DAILYDEALS_HOTBUY_CLICK = "dailydeals_hotbuy_click"
    const val EVENTNAME_DAILYDEALS_HOTSTORE_CLICK = "dailydeals_hotstore_click"
    const val EVENTNAME_ITEM_INFO_DISPLAY = "item_info_display"
    const val EVENTNAME_ITEM_INFO_CLICK = "item_info_click"
    const val EVENTNAME_ITEM_PROMOINFO_CLICK = "item_promoinfo_click"
    const val EVENTNAME_ITEM_BOOTH_CLICK = "item_booth_click"
    const val EVENTNAME_SEARCH_ITEM_ID = "itemid_search"
    const val EVENTNAME_FLASHSALE_MEMBER_CLICK = "flashsale_member_click"
    const val EVENTNAME_FLASHSALE_MEMBER_DISPLAY = "flashsale_member_display"
    const val EVENTNAME_FLASHSALE_ITEM_CLICK = "flashsale_item_click"
    const val EVENTNAME_FLAGSHIP_IM_CLICK = "flagship_im_click"
    const val EVENTNAME_FLAGSHIPLISTING_IM_CLICK = "flagshiplisting_im_click"
    const val EVENTNAME_SPECIALEVENT_DISPLAY = "specialevent_display"
    const val EVENTNAME_SPECIALEVENT_CONFIRM_CLICK = "specialevent_confirm_click"
    const val EVENTNAME_FOLLOW_FAVSTORE_CLICK = "follow_favStore_click"
    const val EVENTNAME_NOTIFY_DISPLAY = "notify_display"
    const val EVENTNAME_NOTIFY_CLICK = "notify_click"
    const val EVENTNAME_SELLER_PRODUCT = "seller_product"

    const val EVENTNAME_ITEMSLIDE_INFO_CLICK = "itemslide_info_click"
    const val EVENTNAME_ITEMSLIDE_MULTISPEC_CLICK = "itemslide_multispec_click"
    const val EVENTNAME_ITEMSLIDE_PICTURE_SWIPE = "itemslide_picture_swipe"

    const val PROPERTY_SHOPPING = "shopping"
    const val PROPERTY_STORE = "store"

    /**
     * Built once, when the object is first initialized. The space id comes from the Sas property's
     * default map, and the ?: falls back to 0L when that map has no SearchNoResult entry.
     */
    private val MNC_SCREENNAME_NO_RESULT =
        ScreenName(
            MNCSpaceId.SearchNoResult.screenName,
            MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.SearchNoResult] ?: 0L
        )

    /**
     * Same lookup as above for the search error page, with the same 0L fallback when the key is
     * missing.
     */
    private val MNC_SCREENNAME_ERROR_RESULT =
        ScreenName(
            MNCSpaceId.SearchErrorPage.screenName,
            MNCAppProperty.Sas.getDefaultSpaceIdMap()[MNCSpaceId.SearchErrorPage] ?: 0L
        )

    /**
     * Prebuilt screen log for an empty search result. It pairs the no-result screen with a Bundle
     * filled by the shpScreenView extension, using "search" and "search_noresult" as arguments.
     */
    val MNC_SCREENLOG_NO_RESULT =
        ScreenLog(
            MNC_SCREENNAME_NO_RESULT,
            Bundle().shpScreenView(
                MNC_SCREENNAME_NO_RESULT,
                "search",
                "search_noresult"
            )
        )

    /**
     * Prebuilt screen log for the search error page, built like the no-result one but with "error"
     * as its last argument.
     */
    val MNC_SCREENLOG_ERROR_RESULT =
        ScreenLog(
            MNC_SCREENNAME_ERROR_RESULT,
            Bundle().shpScreenView(
                MNC_SCREENNAME_ERROR_RESULT,
                "search",
                "error"
            )
        )

    /**
     * Holds a screen together with a Bundle of its parameters. Here it only stores the two values
     * and has no behavior of its own.
     */
    class ScreenLog(val screenName: ScreenName, val parameters: Bundle) {
    }

    /**
     * Builds the breadcrumb text: one header line and then one line per map entry, each ending in
     * a newline. For example, event "notify_click" with map {pos=1} gives "logEvent:
     * notify_click\nparams[pos]: 1\n". The lines follow the iteration order of params.map.
     */
    private fun createLogMessage(params: ShpBaseParams, eventName: String): String {
        val sb = StringBuilder()
        sb.append("logEvent: $eventName")
        sb.append('\n')
        for ((key, value) in params.map) {
            sb.append("params[$key]: $value")
            sb.append('\n')
        }
        return sb.toString()
    }

    fun getCurrentScreenName(): String? {
        return currentScreenName?.name
    }

    /**
     * Gives the current screen's space id. Before any logScreen call it falls back to
     * REL_APP_LEVEL_SPACE_ID, so the events that read it always get a space id.
     */
    fun getCurrentSpaceId(): Long {
        return currentScreenName?.spaceId
            ?: REL_APP_LEVEL_SPACE_ID.toLong()
    }

    // Start times (uptime millis) of running duration events, keyed by event name.
    private val durationTable = mutableMapOf<String, Long>()

    fun logDurationStart(event: String) {
        // Calling this again for the same event before a stop overwrites the earlier start, so
        // only the latest start is measured. uptimeMillis does not count time the device spends in
        // deep sleep.
        durationTable[event] = SystemClock.uptimeMillis()
    }

    /**
     * Sends the time since the matching logDurationStart. For example, a start at uptime 10000 ms
     * and a stop at 12500 ms logs 2500 ms.
     */
    fun logDurationStop(event: String) {
        val startTime = durationTable[event]
        // A stop with no pending start, whether it was never started or already stopped, logs
        // nothing.
        if (startTime == null) {
            return
        }
        // Removing the entry makes a second stop for the same event return early instead of
        // logging again from the old start time.
        durationTable.remove(event)
        val duration = SystemClock.uptimeMillis() - startTime

        // Duration events use ColdStartParamMap with the current network type, not EventParamMap.
        // They carry no space id and no custom params.
        val eventParamMap = ColdStartParamMap.withDefaults()
            .networkType(OathAnalyticsUtils.getNetworkType(ECSuperEnvironment.context))
        OathAnalytics.logDurationEvent(event, duration, eventParamMap)
    }

    /**
     * Ad events built with the older [AdParams] are copied into [ShpAdParams] and logged like the
     * overload below.
     */
    fun logEvent(eventName: String, params: AdParams) {
        // Each entry is put into a fresh ShpAdParams, so the caller's AdParams object itself is
        // never passed on.
        val shpParams = ShpAdParams()
        for ((key, value) in params.map) {
            shpParams.put(key, value)
        }
        logEvent(eventName, shpParams)
    }

    fun logEvent(eventName: String, params: ShpAdParams) {
        // Ad events carry the current screen's space id and the ALWAYS_YI13N reason code, while
        // screen and flurry events use USER_ANALYTICS.
        val eventParamMap = EventParamMap.withDefaults()
            .eventSpaceId(getCurrentSpaceId())
            .reasonCode(Config.ReasonCode.ALWAYS_YI13N)
            .customParams(params.map)
        OathAnalytics.logEvent(
            eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap
        )

        // The breadcrumb holds the same params the event was sent with, so a later crash report
        // shows recent tracking calls.
        val breadcrumbMessage = createLogMessage(params, eventName)
        YCrashManager.leaveBreadcrumb(breadcrumbMessage)
    }

    /**
     * Same as logScreen with ShpBaseParams, for the older ECFlurryParams (ECScreenParams): the
     * entries are copied into a ShpFlurryParams first.
     */
    fun logScreen(screenName: ScreenName, params: ECFlurryParams) {
        // Entries are copied one by one into a new ShpFlurryParams before the ShpBaseParams
        // overload runs.
        val shpParams = ShpFlurryParams()
        for ((key, value) in params.map) {
            shpParams.put(key, value)
        }
        logScreen(screenName, shpParams)
    }

    /**
     * The older form that also names the keys in priority order. The params are kept in a hash
     * map, which keeps no order, so the list changes nothing; logged like the overload above.
     */
    fun logScreen(screenName: ScreenName, params: ECFlurryParams, paramPriority: List<String>) {
        logScreen(screenName, params)
    }

    /**
     * The older form of mergePageParams: the two params are merged in argument order into a new
     * [ECFlurryParams], so a key of [pageParams] is put after the same key of [customPageParams].
     */
    fun mergePageParams(customPageParams: ECFlurryParams, pageParams: ECFlurryParams): ECFlurryParams {
        return ECFlurryParams().accept(customPageParams).accept(pageParams)
    }

    fun logScreen(screenName: ScreenName, params: ShpBaseParams) {
        // Set before anything is logged, so every event logged afterward, until the next
        // logScreen, takes this screen's space id and name.
        currentScreenName = screenName

        val flurryEventName = screenName.flurryEventName
        // Both null and "" skip the custom-param event, leaving only the screen-view event below.
        if (!flurryEventName.isNullOrEmpty()) {
            // removeYWAKeys is given params before its map is read as custom params. It runs only
            // on this branch, and the breadcrumb below reads the same params object afterward.
            ShpScreenParams.removeYWAKeys(params)
            val eventParamMap = EventParamMap.withDefaults()
                .eventSpaceId(screenName.spaceId)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
                .customParams(params.map)
            OathAnalytics.logEvent(
                screenName.flurryEventName,
                Config.EventType.STANDARD,
                Config.EventTrigger.UNCATEGORIZED,
                eventParamMap
            )

            createLogMessage(params, flurryEventName)
        }

        // The screen-view event is always sent, whether or not the branch above ran. It carries
        // only the space id and reason code; the custom params go out only on the flurry event
        // above.
        OathAnalytics.logEvent(
            screenName.name,
            Config.EventType.SCREEN_VIEW,
            Config.EventTrigger.SCREEN_VIEW,
            EventParamMap.withDefaults()
                .eventSpaceId(screenName.spaceId)
                .reasonCode(Config.ReasonCode.USER_ANALYTICS)
        )

        // The breadcrumb is headed by the screen name, not the flurry event name, even when both
        // events were sent.
        val breadcrumbMessage = createLogMessage(params, screenName.name)
        YCrashManager.leaveBreadcrumb(breadcrumbMessage)
    }

    /**
     * Merges any number of params. With no arguments it returns a new empty ShpBaseParams.
     */
    fun mergePageParams(vararg pageParams: ShpBaseParams): ShpBaseParams {
        if (pageParams.isEmpty()) {
            return ShpBaseParams()
        }

        // With exactly one argument, that same instance is returned uncopied, so anything later
        // written to the result is written to the caller's object.
        if (pageParams.size == 1) {
            return pageParams[0]
        }

        // With two or more arguments, entries are put in argument order into a new object. For
        // example, A {page=x} and B {page=y, pos=1} put page=x, then page=y, then pos=1, so B's
        // value for a shared key is put last.
        val params = ShpBaseParams()
        for (i in pageParams.indices) {
            for ((key, value) in pageParams[i].map) {
                params.put(key, value)
            }
        }
        return params
    }

    /**
     * Seller events built with the older [ECSellerParams] are copied into [ShpSellerParams] and
     * logged like the overload below.
     */
    fun logEvent(eventName: String, params: ECSellerParams) {
        // Entries are copied into a new ShpSellerParams, which is then logged by the overload
        // below.
        val shpParams = ShpSellerParams()
        for ((key, value) in params.map) {
            shpParams.put(key, value)
        }
        logEvent(eventName, shpParams)
    }

    fun logEvent(eventName: String, params: ShpSellerParams) {
        // Seller events set no eventSpaceId, so unlike the ad and flurry events they are not tied
        // to the current screen's space id.
        val eventParamMap = EventParamMap.withDefaults()
            .reasonCode(Config.ReasonCode.ALWAYS_YI13N)
            .customParams(params.map)
        OathAnalytics.logEvent(
            eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap
        )

        val breadcrumbMessage = createLogMessage(params, eventName)
        YCrashManager.leaveBreadcrumb(breadcrumbMessage)
    }

    fun logEvent(eventName: String) {
        // Passes a new empty ShpFlurryParams as the only params, so the event is sent without
        // custom params of its own.
        logEvent(eventName, ShpFlurryParams())
    }

    fun logEvent(eventName: String, vararg params: ShpFlurryParams) {
        // Empty or whitespace-only event names are dropped without logging or a breadcrumb.
        if (eventName.isBlank()) {
            return
        }
        // The merged params are accepted into a fresh ShpFlurryParams, so screenName below is set
        // on this new object. It is not set directly on the instance that mergePageParams hands
        // back unchanged when exactly one params is given.
        val flurryParams = ShpFlurryParams().accept(mergePageParams(*params))
        // Before any logScreen call the current screen name is null, and that null is what gets
        // passed to screenName here.
        flurryParams.screenName(getCurrentScreenName())

        // The space id comes from getCurrentSpaceId, so an event logged before any screen uses
        // REL_APP_LEVEL_SPACE_ID.
        val eventParamMap = EventParamMap.withDefaults()
            .eventSpaceId(getCurrentSpaceId())
            .reasonCode(Config.ReasonCode.USER_ANALYTICS)
            .customParams(flurryParams.map)
        OathAnalytics.logEvent(
            eventName, Config.EventType.STANDARD, Config.EventTrigger.UNCATEGORIZED, eventParamMap
        )

        // The breadcrumb lists the final params, including the screen name added above.
        YCrashManager.leaveBreadcrumb(createLogMessage(flurryParams, eventName))
    }

    /**
     * The older single-params form, named as its callers name it; logged like the vararg overload
     * below.
     */
    fun logEvent(apiName: String, params: ECFlurryParams) {
        // Wrapping the single params in an array and spreading it sends the call to the vararg
        // ECFlurryParams overload below.
        logEvent(apiName, *arrayOf(params))
    }

    /**
     * Older callers build [ECFlurryParams]; their entries are copied in argument order into
     * [ShpFlurryParams] and logged like the overload above.
     */
    fun logEvent(eventName: String, vararg params: ECFlurryParams) {
        // Each ECFlurryParams is converted into its own ShpFlurryParams, keeping the argument
        // order. Merging them happens afterward in the vararg ShpFlurryParams overload.
        val converted = params.map { ecParams ->
            val shpParams = ShpFlurryParams()
            for ((key, value) in ecParams.map) {
                shpParams.put(key, value)
            }
            shpParams
        }
        // Spreading the converted list lets the ShpFlurryParams overload merge the entries, drop
        // blank names and add the current screen name and space id.
        logEvent(eventName, *converted.toTypedArray())
    }
}
