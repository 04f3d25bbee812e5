/*
 * Holds the app's analytics vocabulary and its entry points in one object: constant event and link
 * strings, screen names with space ids, and static methods that pass each log call on to
 * ECSuperFlurryTracker, or straight to OathAnalytics for CMS errors and duration events. Event and
 * screen calls take any number of ECEventParams, which ECEventParams.mergeEventParams folds into
 * one value before forwarding. The telemetry, CMS-error and duration paths instead copy a string
 * map and apply appendProperty("auction") to the copy. Nothing mutable lives here: the current
 * screen is read back from ECSuperFlurryTracker.currentScreenName. The second half is a block of
 * alternative names that route onto the core methods above, so a change to a core method reaches
 * every alias that calls it.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import com.quatador.mobile.analytics.ColdStartParamMap
import com.quatador.mobile.analytics.OathAnalytics
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.planeswalker.tracking.PWTelemetryParams
import com.yahoo.uda.yi13n.PageParams

object FlurryTracker {

    private const val TAG = "FlurryTracker"

    /**
     * Base for the SCREEN_NAME_ space ids further down. Every SCREEN_NAME_ entry except
     * SCREEN_NAME_BEST_SELLING_LIST adds an offset to it; for example, discover is 964310632 +
     * 7418 = 964318050.
     */
    const val APP_LEVEL_SPACE_ID = 964310632L

    // event name
    const val EVENT_NAME_APPLAUNCH_DEEPLINK = "applaunch_deeplink"
    /**
     * These are const, so each string is inlined into its callers at compile time, and a changed
     * value only reaches callers that are recompiled. The string, not the constant's name, is what
     * gets logged, because logEvent passes the event text on unchanged.
     */
    const val EVENT_NAME_APPLAUNCH_FACEBOOK = "applaunch_facebook"
    const val EVENT_NAME_APPLAUNCH_NOTIFICATION = "applaunch_notification"
    const val EVENT_NAME_APPLAUNCH_URI = "applaunch_uri"
    const val EVENT_NAME_BIDDING_BUTTON_CLICK = "bidding_button_click"
    const val EVENT_NAME_BIDDING_ITEM_CLICK = "bidding_item_click"
    const val EVENT_NAME_BIDDING_OPTIONS_CLICK = "bidding_options_click"
    const val EVENT_NAME_BIDITEM_VIEW_CLASSIC = "biditem_view_classic"
    const val EVENT_NAME_COMMON_CATEGORY_CLICK = "common_category_click"
    const val EVENT_NAME_COMMON_CHAT_CLICK = "common_chat_click"
    const val EVENT_NAME_COMMON_DISCOVER_CLICK = "common_discover_click"
    const val EVENT_NAME_COMMON_HEADER_CLICK = "common_header_click"
    const val EVENT_NAME_COMMON_MBOX_CLICK = "common_mbox_click"
    const val EVENT_NAME_COMMON_MYACCOUNT_CLICK = "common_myaccount_click"
    const val EVENT_NAME_COMMON_POSTLIVE_CLICK = "common_postlive_click"
    const val EVENT_NAME_COMMON_SEARCH_CLICK = "common_search_click"
    const val EVENT_NAME_COMMON_SHOPPINGCART_CLICK = "common_shoppingcart_click"
    const val EVENT_NAME_COMMON_SIDEBAR_DISPLAY = "common_sidebar_display"
    /**
     * The text sent is "discover_cat_click", which is shorter than the constant's name. Reports
     * see only that string, so renaming the constant changes nothing downstream.
     */
    const val EVENT_NAME_DISCOVER_ALL_CATEGORY_CLICK = "discover_cat_click"
    const val EVENT_NAME_DISCOVER_CATEGORY_CLICK = "discover_category_click"
    const val EVENT_NAME_DISCOVER_CATEGORY_DISPLAY = "discover_category_display"
    const val EVENT_NAME_DISCOVER_CMS_DISPLAY = "discover_cms_display"
    /**
     * The sent text says "historycat" where the constant says RECOMMENDED_CATEGORY. Keep the
     * string as it is if existing reports group on it.
     */
    const val EVENT_NAME_DISCOVER_RECOMMENDED_CATEGORY_CLICK = "discover_historycat_click"
    /**
     * "Experiment", "Identifier" and the two Notification_ names begin with a capital letter,
     * unlike the other event strings. Nothing in this object changes the case, so they are sent
     * exactly as written.
     */
    const val EVENT_NAME_EXPERIMENT = "Experiment"
    const val EVENT_NAME_IDENTIFIER = "Identifier"
    const val EVENT_NAME_ITEMPICS_CLOSE_CLICK = "itempics_close_click"
    const val EVENT_NAME_ITEMPICS_PICTURES_SWIPE = "itempics_pictures_swipe"
    const val EVENT_NAME_ITEM_ADDTOCART_CLICK = "item_addtocart_click"
    const val EVENT_NAME_ITEM_BIDDING_CLICK = "item_bidding_click"
    const val EVENT_NAME_ITEM_BIDDING_CONFIRM = "item_bidding_confirm"
    const val EVENT_NAME_ITEM_BUYNOW_CLICK = "item_buynow_click"
    const val EVENT_NAME_ITEM_CALENDAR_CLICK = "item_calendar_click"
    const val EVENT_NAME_ITEM_DOOR_CLICK = "item_door_click"
    const val EVENT_NAME_ITEM_DOOR_DISPLAY = "item_door_display"
    const val EVENT_NAME_ITEM_FOLLOW_CLICK = "item_follow_click"
    const val EVENT_NAME_ITEM_HASHTAG_DISPLAY = "item_hashtag_display"
    const val EVENT_NAME_ITEM_INFO_CLICK = "item_info_click"
    const val EVENT_NAME_ITEM_PICTURES_CLICK = "item_pictures_click"
    const val EVENT_NAME_ITEM_PICTURES_SWIPE = "item_pictures_swipe"
    const val EVENT_NAME_ITEM_RECOMMEND_CLICK = "item_recommend_click"
    const val EVENT_NAME_ITEM_RECOMMEND_DISPLAY = "item_recommend_display"
    const val EVENT_NAME_ITEM_RELATED_DISPLAY = "item_related_display"
    const val EVENT_NAME_ITEM_SELLEROPTIONS_CLICK = "item_selleroptions_click"
    const val EVENT_NAME_ITEM_SELLER_CLICK = "item_seller_click"
    const val EVENT_NAME_ITEM_VIDEO_DISPLAY = "item_video_display"
    const val EVENT_NAME_ITEM_VIEW_CLASSIC = "item_view_classic"
    const val EVENT_NAME_MEMBERINFO_VIEW_CLASSIC = "memberinfo_view_classic"
    const val EVENT_NAME_MEMBERMAIL_VIEW_CLASSIC = "membermail_view_classic"
    const val EVENT_NAME_MEMBERNAME_VIEW_CLASSIC = "membername_view_classic"
    const val EVENT_NAME_MOBILEAUTH_VIEW_CLASSIC = "mobileauth_view_classic"
    /**
     * The string reads msg_read_notification, in a different word order from the constant name.
     * The received constant below follows the same pattern.
     */
    const val EVENT_NAME_MSG_NOTIFICATION_READ = "msg_read_notification"
    const val EVENT_NAME_MSG_NOTIFICATION_RECEIVED = "msg_received_notification"
    /**
     * This constant sends "common_hammer_click", with no "multi_options" in the text.
     */
    const val EVENT_NAME_MULTI_OPTIONS_HAMMER_CLICK = "common_hammer_click"
    const val EVENT_NAME_MYACCOUNT_BROADCAST_CLICK = "myaccount_broadcast_click"
    const val EVENT_NAME_MYACCOUNT_DIALOG_DISPLAY = "myaccount_dialog_display"
    const val EVENT_NAME_MYACCOUNT_FAVORITE_CLICK = "myaccount_favorite_click"
    const val EVENT_NAME_MYACCOUNT_FOLLOW_CLICK = "myaccount_follow_click"
    const val EVENT_NAME_MYACCOUNT_ITEM_CLICK = "myaccount_item_click"
    const val EVENT_NAME_MYACCOUNT_SELLERS_CLICK = "myaccount_sellers_click"
    const val EVENT_NAME_NOTIFICATION_CHECK = "Notification_check"
    const val EVENT_NAME_NOTIFICATION_SWITCH_PROMOTION = "Notification_switch_promotion"
    const val EVENT_NAME_ORDERDETAILS_BUTTON_CLICK = "orderdetails_button_click"
    const val EVENT_NAME_ORDERDETAILS_OPTIONS_CLICK = "orderdetails_options_click"
    /**
     * The text drops the "item" that appears in the constant name.
     */
    const val EVENT_NAME_ORDER_ESCROW_ITEM_CLICK = "order_escrow_click"
    const val EVENT_NAME_PAY_INFO_VIEW_CLASSIC = "pay_info_view_classic"
    const val EVENT_NAME_PAY_LIST_VIEW_CLASSIC = "pay_list_view_classic"
    const val EVENT_NAME_PAY_OK_VIEW_CLASSIC = "pay_ok_view_classic"
    const val EVENT_NAME_POSTFAIL_REVAMP_CLICK = "postfail_revamp_click"
    const val EVENT_NAME_POSTFAIL_VIEW_CLASSIC = "postfail_view_classic"
    const val EVENT_NAME_POSTINFO_VIEW_CLASSIC = "postinfo_view_classic"
    const val EVENT_NAME_POSTITEMS_ITEM_CLICK = "postitems_item_click"
    const val EVENT_NAME_POSTITEMS_SELLEROPTIONS_CLICK = "postitems_selleroptions_click"
    const val EVENT_NAME_POST_INFO_CATEGORY_CLICK = "postinfo_category_click"
    const val EVENT_NAME_RATING_FILTER_CLICK = "rating_filter_click"
    const val EVENT_NAME_RATING_OPTIONS_CLICK = "rating_options_click"
    const val EVENT_NAME_RATING_SEND_CLICK = "rating_send_click"
    const val EVENT_NAME_REGISTERERROR_VIEW_CLASSIC = "registererror_view_classic"
    const val EVENT_NAME_REGISTERINFO_VIEW_CLASSIC = "registerinfo_view_classic"
    const val EVENT_NAME_SELLERSUPDATE_ITEM_CLICK = "sellersupdate_item_click"
    const val EVENT_NAME_SELLERSUPDATE_ITEM_LOADMORE = "sellersupdate_item_loadmore"
    const val EVENT_NAME_SELLERSUPDATE_ITEM_SCROLL = "sellersupdate_item_scroll"
    const val EVENT_NAME_SELLERSUPDATE_SELLER_CLICK = "sellersupdate_seller_click"
    /**
     * Both shopping-cart strings use the singular "cart" where the constant names say CARTS.
     */
    const val EVENT_NAME_SHOPPINGCART_CARTS_CLICK = "shoppingcart_cart_click"
    const val EVENT_NAME_SHOPPINGCART_CARTS_DISPLAY = "shoppingcart_cart_display"
    const val EVENT_NAME_SIDEBAR_OPTIONS_CLICK = "sidebar_options_click"

    // target type
    const val EXPERIMENT_TEST_1 = "test1"
    const val EXPERIMENT_TEST_2 = "test2"
    const val EXPERIMENT_TEST_3 = "test3"
    const val EXPERIMENT_TEST_4 = "test4"
    const val EXPERIMENT_TEST_5 = "test5"
    const val TARGET_STATUS_DEFAULT = "default"
    const val TARGET_STATUS_MULTIPLE = "multiple"
    const val TARGET_STATUS_RECOMMEND = "recommand"
    const val TARGET_STATUS_SINGLE = "single"

    // link name
    const val LINK_NAME_HEADER_BACK = "back"
    const val LINK_NAME_HEADER_SIDEBAR = "sidebar"
    const val LINK_NAME_ORDERDETAILS_BUTTON_CLICK_ORDER_DELIVERY = "order_delivery"
    const val LINK_NAME_ORDERDETAILS_BUTTON_CLICK_RATING = "rating"
    const val LINK_NAME_ORDERDETAILS_OPTIONS_CLICK_ESCROW = "escrow"
    /**
     * This holds the same "order_delivery" text as the button-click constant above, and the two
     * RATING constants both hold "rating". A report can therefore tell the two clicks apart only
     * by the event name logged with them.
     */
    const val LINK_NAME_ORDERDETAILS_OPTIONS_CLICK_ORDER_DELIVERY = "order_delivery"
    const val LINK_NAME_ORDERDETAILS_OPTIONS_CLICK_PCVIEW = "pcview"
    const val LINK_NAME_ORDERDETAILS_OPTIONS_CLICK_RATING = "rating"
    const val LINK_NAME_POSTFAIL_REVAMP_CLICK_BACK_EDIT = "back_edit"
    const val LINK_NAME_POSTFAIL_REVAMP_CLICK_RE_UPLOAD = "re_upload"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_BID_HISTORY = "bidlist"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_COPY = "copy"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_DELETE = "delete"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_EDIT = "edit"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_OFFSHELF = "offshelf"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_ONSHELF = "onshelf"
    const val LINK_NAME_POSTITEMS_SELLEROPTIONS_CLICK_REOPEN = "reopen"
    const val LINK_NAME_RATING_OPTIONS_CLICK_GIVE_RATING = "give_rating"
    const val LINK_NAME_RATING_OPTIONS_CLICK_HIDE_ITEM = "hide_item"
    const val LINK_NAME_RATING_OPTIONS_CLICK_REPLY = "reply"
    const val LINK_NAME_RATING_OPTIONS_CLICK_SHOW_ITEM = "show_item"
    /**
     * These carry the same "give_rating" and "reply" texts as the RATING_OPTIONS_CLICK link names
     * above, so the event name is the only thing that separates an options click from a send.
     */
    const val LINK_NAME_RATING_SEND_CLICK_GIVE_RATING = "give_rating"
    const val LINK_NAME_RATING_SEND_CLICK_REPLY = "reply"
    /**
     * These four link names are Chinese-language text rather than ASCII keys. Editing a single
     * character changes the value that is reported.
     */
    const val LINK_NAME_SIDEBAR_OPTIONS_CLICK_EDIT_PROFILE = "編輯會員資料"
    const val LINK_NAME_SIDEBAR_OPTIONS_CLICK_FEEDBACK = "我有話要說"
    const val LINK_NAME_SIDEBAR_OPTIONS_CLICK_RATE = "給予評分鼓勵"
    const val LINK_NAME_SIDEBAR_OPTIONS_CLICK_SHARE = "分享這個App"

    // common string
    const val COMMON_STRING_REMOVE = "remove"
    const val COMMON_STRING_ADD = "add"
    const val NID_LIMIT = "nid_limit"
    const val NULL_STRING = "na"

    // common string: url format
    const val URI_FORMAT_SRP = "srp"
    const val URI_FORMAT_BOOTH = "booth"
    const val URI_FORMAT_CAT = "cat"
    const val URI_FORMAT_LISTING = "listing"

    //common string: landing screen
    const val LANDING_SCREEN_ITEM_PAGE = "item_main"
    const val LANDING_SCREEN_ITEM_MAIN_BIDDING = "item_main_bidding"
    const val LANDING_SCREEN_MY_ACCOUNT = "my_account"
    const val LANDING_SCREEN_ORDER = "order_details"
    const val LANDING_SCREEN_ITEM_LIKED = "item_main"
    const val LANDING_SCREEN_POST_INFO = "post_info"
    const val LANDING_SCREEN_SEARCH_LISTING = "search_listing"
    const val LANDING_SCREEN_CAMPAIGN_WEB = "campaign_web"
    const val LANDING_SCREEN_RATING = "rating"
    const val LANDING_SCREEN_BOOTT_LISTING = "booth_listing"
    const val LANDING_SCREEN_CATEGORY_LISTING = "category_listing"

    /**
     * Log error when CMS side data is not proper
     * @param message Error message
     * @param modelName Model name triggers this issue
     */
    @JvmStatic
    fun logCMSError(eventName: String, message: String, modelName: String) {
        // The telemetry record is built by hand. Type and severity are fixed, so every CMS error
        // reports as a warning of type wrong_data, whatever the caller passes.
        val params = PWTelemetryParams()
        params.type = "wrong_data"
        params.severity = "warn"
        params.message = message
        // The model name is carried in the url field; no separate model field is set here.
        params.url = modelName

        // This goes straight to OathAnalytics and does not pass through ECSuperFlurryTracker.
        // telemetryParams is copied with toMutableMap, so appendProperty("auction") works on a
        // fresh map. The third argument is true on every build that is not a release build.
        // eventName is passed on unchanged.
        OathAnalytics.logTelemetryEvent(eventName,
            with(ECEventParams) { params.telemetryParams.toMutableMap().appendProperty("auction") },
            ECSuperEnvironment.buildType.isNotRelease())
    }

    /**
     * This reports a duration the caller has already measured, unlike the start and end pair
     * further down. The ColdStartParamMap is built fresh on each call: defaults first, then
     * ignoreSampling from isNotDebug() (logCMSError uses isNotRelease instead), then a copy of
     * params with appendProperty("auction") applied, so the caller's map is not modified here.
     */
    @JvmStatic
    fun logDurationEvent(eventName: String, duration: Long, params: Map<String, String>) {
        OathAnalytics.logDurationEvent(eventName, duration,
            ColdStartParamMap
                .withDefaults()
                .ignoreSampling(ECSuperEnvironment.buildType.isNotDebug())
                .customParams(with(ECEventParams) { params.toMutableMap().appendProperty("auction") })
        )
    }

    /**
     * Log event
     *
     * @param event event name
     * @param eventParams extra params for event
     */
    /** Leaves a breadcrumb for the crash reports. */
    @JvmStatic
    fun leaveBreadcrumb(value: String) {
        ECSuperFlurryTracker.leaveBreadcrumb(value)
    }

    /**
     * Reports a caught exception to the crash reporter, with the tag and message as breadcrumbs.
     */
    @JvmStatic
    @JvmOverloads
    fun logCatchedException(e: Throwable?, tag: String? = null, message: String? = null) {
        // Because of @JvmOverloads, Java can call this with one, two or three arguments, with tag
        // and message defaulting to null. All three values, null included, are handed on as they
        // are.
        ECSuperFlurryTracker.logHandledException(e, tag, message)
    }

    @JvmStatic
    fun logEvent(event: String, vararg eventParams: ECEventParams) {
        // eventParams may be empty. mergeEventParams receives every element in the order given,
        // and its single result is what gets logged.
        val actualParams = ECEventParams.mergeEventParams(*eventParams)
        ECSuperFlurryTracker.logEvent(event, actualParams)
    }

    /** The screen last logged through ECSuperFlurryTracker, null before the first one. */
    @JvmStatic
    fun getCurrentScreen(): ECSuperScreenName? = ECSuperFlurryTracker.currentScreenName

    @JvmStatic
    fun logScreen(screenName: ECSuperScreenName, vararg eventParams: ECEventParams) {
        // Passing null as the event name selects the three-parameter overload below, because null
        // cannot be an element of the ECEventParams vararg. The screen is then logged with no
        // event name.
        logScreen(screenName, null, *eventParams)
    }

    @JvmStatic
    fun logTelemetryEvent(eventName: String,
                          params: Map<String, String>,
                          ignoreSampling: Boolean) {
        // Unlike logCMSError, this path goes through ECSuperFlurryTracker and leaves
        // ignoreSampling to the caller. The map is copied before appendProperty("auction") runs on
        // it.
        ECSuperFlurryTracker.logTelemetryEvent(eventName,
            with(ECEventParams) { params.toMutableMap().appendProperty("auction") },
            ignoreSampling)
    }

    @JvmStatic
    fun logScreen(screenName: ECSuperScreenName,
                  eventName: String?,
                  vararg eventParams: ECEventParams) {
        // This is the core screen path. Every logScreen, logScreenView, logPageView,
        // logScreenEvent and screen-taking logEvent in this object ends here, so a change to this
        // method reaches all of them.
        val actualParams = ECEventParams.mergeEventParams(*eventParams)
        ECSuperFlurryTracker.logScreen(screenName, eventName, actualParams)
    }


    // Calls of the older screens (Java), mapped onto the current logging paths above.

    /** Reports a caught error, as [logCatchedException] does. */
    @JvmStatic
    fun logError(e: Throwable?, tag: String?, message: String?) = logCatchedException(e, tag, message)

    /**
     * logError, logException and trackError are three names for the same call. None of them adds a
     * tag or message of its own.
     */
    @JvmStatic
    fun logException(e: Throwable?, tag: String?, message: String?) = logCatchedException(e, tag, message)

    @JvmStatic
    fun trackError(e: Throwable?, tag: String?, message: String?) = logCatchedException(e, tag, message)

    /** Name of the screen last logged, null before the first one. */
    @JvmStatic
    fun getCurrentScreenName(): String? = ECSuperFlurryTracker.currentScreenName?.name

    /**
     * Returns the same value as getCurrentScreenName: the name string, not the ECSuperScreenName
     * that getCurrentScreen returns.
     */
    @JvmStatic
    fun getCurrentPage(): String? = getCurrentScreenName()

    @JvmStatic
    fun currentPage(): String? = getCurrentScreenName()

    /**
     * Both aliases spread their params back out, so the params are merged only once, inside
     * logEvent.
     */
    @JvmStatic
    fun logEventWithParams(event: String, vararg eventParams: ECEventParams) = logEvent(event, *eventParams)

    @JvmStatic
    fun trackEvent(event: String, vararg eventParams: ECEventParams) = logEvent(event, *eventParams)

    @JvmStatic
    fun startTimedEvent(event: String, vararg eventParams: ECEventParams) {
        // The start is handed straight to ECSuperFlurryTracker, and this object keeps no record of
        // it. Nothing here links it to endTimedEvent except the event string that both calls pass
        // on.
        ECSuperFlurryTracker.logTimeEventStart(event, ECEventParams.mergeEventParams(*eventParams))
    }

    @JvmStatic
    fun logTimeEventStart(event: String, vararg eventParams: ECEventParams) = startTimedEvent(event, *eventParams)

    @JvmStatic
    fun endTimedEvent(event: String, vararg eventParams: ECEventParams) {
        // The params given at the end are merged on their own. This object carries nothing over
        // from the start call.
        ECSuperFlurryTracker.logTimeEventEnd(event, ECEventParams.mergeEventParams(*eventParams))
    }

    @JvmStatic
    fun logTimeEventEnd(event: String, vararg eventParams: ECEventParams) = endTimedEvent(event, *eventParams)

    @JvmStatic
    fun logScreenView(screenName: ECSuperScreenName, eventName: String?, vararg eventParams: ECEventParams) =
        logScreen(screenName, eventName, *eventParams)

    /**
     * Logs the screen with no event name and no params. The empty vararg still reaches
     * mergeEventParams.
     */
    @JvmStatic
    fun logScreenView(screenName: ECSuperScreenName) = logScreen(screenName, null)

    /**
     * There are four logPageView overloads. From Kotlin, a null second argument with a screen name
     * resolves to the PageParams? one, since neither String nor ECEventParams accepts null.
     */
    @JvmStatic
    fun logPageView(screenName: ECSuperScreenName, vararg eventParams: ECEventParams) =
        logScreen(screenName, null, *eventParams)

    /** A screen view under the older [ECTracker.ScreenName], with the event name and params given. */
    @JvmStatic
    fun logScreenEvent(screenName: ECTracker.ScreenName, eventName: String?, vararg eventParams: ECEventParams) =
        logScreen(ECSuperScreenName(screenName.name, screenName.spaceId, screenName.type), eventName, *eventParams)

    /**
     * Each call builds a new ECSuperScreenName from the old name, spaceId and type, then goes
     * through logScreenEvent to logScreen.
     */
    @JvmStatic
    fun logScreenEventWithParams(screenName: ECTracker.ScreenName, eventName: String?, vararg eventParams: ECEventParams) =
        logScreenEvent(screenName, eventName, *eventParams)

    /** The page params' pairs are sent as the screen's params. */
    @JvmStatic
    fun logPageView(screenName: ECSuperScreenName, pageParams: PageParams?) =
        logScreen(screenName, null, ECEventParams.create(pageParams?.map))

    /**
     * A null pageParams makes pageParams?.map null, and that null is exactly what
     * ECEventParams.create receives.
     */
    @JvmStatic
    fun logScreenViewWithParams(screenName: ECSuperScreenName, pageParams: PageParams?) =
        logPageView(screenName, pageParams)

    /** A screen view with the event name given, as [logScreenView] does. */
    @JvmStatic
    fun logPageView(screenName: ECSuperScreenName, eventName: String) = logScreen(screenName, eventName)

    /** A page known only by its name; spaceId stays 0. */
    @JvmStatic
    fun logPageView(page: String, pageParams: PageParams?) = logPageView(ECSuperScreenName(page), pageParams)

    @JvmStatic
    fun logScreenView(screenName: ECSuperScreenName, pageParams: PageParams?) = logPageView(screenName, pageParams)

    /** A screen logged through the event calls of the older screens. */
    @JvmStatic
    fun logEvent(screenName: ECSuperScreenName) = logScreen(screenName, null)

    /**
     * Despite its name, this logs a screen view. eventName goes to logScreen as the screen's event
     * name, and the logEvent(String, ...) path is never involved.
     */
    @JvmStatic
    fun logEvent(screenName: ECSuperScreenName, eventName: String?, vararg eventParams: ECEventParams) =
        logScreen(screenName, eventName, *eventParams)

    /** The page params' pairs are sent as the event's params. */
    @JvmStatic
    fun logEvent(event: String, pageParams: PageParams?) = logEvent(event, ECEventParams.create(pageParams?.map))

    // Names the older screens log under; they carry no space id of their own (0).
    const val EVENT_SELLERS_UPDATE_VIEW = "sellersupdate_view_classic"
    /**
     * These are plain strings, unlike the screen-name values further down. PAGE_MY_ACCOUNT has the
     * same text as LANDING_SCREEN_MY_ACCOUNT.
     */
    const val EVENT_SEARCH_NO_RESULT = "search_no_result"
    const val PARAM_BUYER = "buyer"
    const val PARAM_SELLER = "seller"
    const val PAGE_MY_ACCOUNT = "my_account"
    const val RATING_TAB_FIRST = "rating_tab_first"
    const val RATING_TAB_SECOND = "rating_tab_second"
    const val RATING_TAB_THIRD = "rating_tab_third"
    const val PHOTO_PICKER_SCREEN = "photo_picker"
    const val POST_SELLING_VIEW = "post_selling"
    @JvmField
    val SCREEN_ITEM_REGULAR = ECTracker.ScreenName("item_regular", 0, "item")
    @JvmField
    val SCREEN_ITEM_UPCOMING = ECTracker.ScreenName("item_upcoming", 0, "item")
    @JvmField
    val SCREEN_ITEM_BARGAIN = ECTracker.ScreenName("item_bargain", 0, "item")
    @JvmField
    val SCREEN_ITEM_NORMAL = ECTracker.ScreenName("item_normal", 0, "item")
    @JvmField
    val SCREEN_SEARCH_LISTING = ECSuperScreenName("search_listing", 0, "search")
    @JvmField
    val SCREEN_SEARCH_CATEGORY = ECSuperScreenName("search_category", 0, "search")
    @JvmField
    val SCREEN_DUPLICATE_PRODUCT = ECSuperScreenName("duplicate_product", 0, "search")
    @JvmField
    val SCREEN_BARGAIN_BUYER = ECSuperScreenName("bargain_buyer", 0, "my_account")
    @JvmField
    val SCREEN_BARGAIN_SELLER = ECSuperScreenName("bargain_seller", 0, "my_account")
    @JvmField
    val SCREEN_BARGAINS_SWIPE_LIST = ECSuperScreenName("bargains_swipe_list", 0, "my_account")
    @JvmField
    val PAGE_MESSAGE_BOARD_BUYER = ECSuperScreenName("message_board_buyer", 0, "my_account")
    @JvmField
    val PAGE_MESSAGE_BOARD_SELLER = ECSuperScreenName("message_board_seller", 0, "my_account")
    @JvmField
    val SCREEN_POPULAR_LIST = ECSuperScreenName("popular_list")
    @JvmField
    val SCREEN_SELLER_SELECT = ECSuperScreenName("seller_select")
    @JvmField
    val SCREEN_CATEGORY_SELECT = ECSuperScreenName("category_select")
    @JvmField
    val PHOTO_EDITOR_SCREEN = ECSuperScreenName("photo_editor")
    @JvmField
    val EVENT_SCREEN_VIEW = ECSuperScreenName("register_auth", 0, "register")
    @JvmField
    val PAGE_REGISTER_OK = ECSuperScreenName("register_ok", 0, "register")
    @JvmField
    val PAGE_REGISTER_TOS = ECSuperScreenName("register_tos", 0, "register")
    @JvmField
    val TUTORIAL_PAGE_2 = ECSuperScreenName("tutorial_2", 0, "discover")
    @JvmField
    val TUTORIAL_PAGE_3 = ECSuperScreenName("tutorial_3", 0, "discover")

    // screen name
    @JvmField
    val SCREEN_NAME_TUTORIAL_1 = ECSuperScreenName("tutorial_1", APP_LEVEL_SPACE_ID + 7411L, "discover")
    @JvmField
    val SCREEN_NAME_DISCOVER = ECSuperScreenName("discover", APP_LEVEL_SPACE_ID + 7418L, "discover")
    @JvmField
    val SCREEN_NAME_SELLERS_UPDATE = ECSuperScreenName("sellers_update", APP_LEVEL_SPACE_ID + 7419L, "discover")
    @JvmField
    val SCREEN_NAME_CATEGORY_HOME = ECSuperScreenName("category_home", APP_LEVEL_SPACE_ID + 5865L, "category")
    @JvmField
    val SCREEN_NAME_CATEGORY_SUB = ECSuperScreenName("category_sub", APP_LEVEL_SPACE_ID + 5867L, "category")
    /**
     * Offsets do not follow declaration order: category_listing (5866) sits between category_home
     * (5865) and category_sub (5867).
     */
    @JvmField
    val SCREEN_NAME_CATEGORY_LISTING = ECSuperScreenName("category_listing", APP_LEVEL_SPACE_ID + 5866L, "category")
    @JvmField
    val SCREEN_NAME_ITEM_BIDDING = ECSuperScreenName("item_bidding", APP_LEVEL_SPACE_ID + 5873L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_BIDDINGNOW = ECSuperScreenName("item_biddingnow", APP_LEVEL_SPACE_ID + 5874L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_BUYNOW = ECSuperScreenName("item_buynow", APP_LEVEL_SPACE_ID + 5875L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_DETAILS = ECSuperScreenName("item_details", APP_LEVEL_SPACE_ID + 5868L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_PAY_SHIP = ECSuperScreenName("item_pay_ship", APP_LEVEL_SPACE_ID + 5869L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_PROMOTIONS = ECSuperScreenName("item_promotions", APP_LEVEL_SPACE_ID + 5870L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_QUESTIONS = ECSuperScreenName("item_questions", APP_LEVEL_SPACE_ID + 5871L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_PICTURES = ECSuperScreenName("item_pictures", APP_LEVEL_SPACE_ID + 7653L, "item")
    @JvmField
    val SCREEN_NAME_ITEM_BIDDING_DETAILS = ECSuperScreenName("item_bidding_details", APP_LEVEL_SPACE_ID + 8433L, "item")
    /**
     * This is the only SCREEN_NAME_ entry with an absolute space id instead of an offset, and it
     * passes no type.
     */
    @JvmField
    val SCREEN_NAME_BEST_SELLING_LIST = ECSuperScreenName("best_selling_list", 2092115611L)
    @JvmField
    val SCREEN_NAME_POST_POST_FAIL = ECSuperScreenName("post_post_fail", APP_LEVEL_SPACE_ID + 5884L, "seller_post")
    @JvmField
    val SCREEN_NAME_SHOPPINGCART = ECSuperScreenName("shoppingcart", APP_LEVEL_SPACE_ID + 5864L, "shoppingcart")
    @JvmField
    val SCREEN_NAME_SHOPPINGCART_PAY_LIST = ECSuperScreenName("shoppingcart_pay_list", APP_LEVEL_SPACE_ID + 7416L, "shoppingcart")
    @JvmField
    val SCREEN_NAME_SHOPPINGCART_PAY_INFO = ECSuperScreenName("shoppingcart_pay_info", APP_LEVEL_SPACE_ID + 7415L, "shoppingcart")
    @JvmField
    val SCREEN_NAME_SHOPPINGCART_PAY_OK = ECSuperScreenName("shoppingcart_pay_ok", APP_LEVEL_SPACE_ID + 7417L, "shoppingcart")
    @JvmField
    val SCREEN_NAME_ACCOUNT_MANAGE_BUYER = ECSuperScreenName("myaccount_buyer", APP_LEVEL_SPACE_ID + 11337L, "my_account")
    @JvmField
    val SCREEN_NAME_ACCOUNT_MANAGE_SELLER = ECSuperScreenName("myaccount_seller", APP_LEVEL_SPACE_ID + 11338L, "my_account")
    @JvmField
    val SCREEN_NAME_FAVORITE_SELLERS = ECSuperScreenName("favorite_sellers", APP_LEVEL_SPACE_ID + 7422L, "favorite_sellers")
    @JvmField
    val SCREEN_NAME_FOLLOWING_ITEMS = ECSuperScreenName("following_items", APP_LEVEL_SPACE_ID + 7421L, "following_items")
    @JvmField
    val SCREEN_NAME_ORDER_INQUIRY_BUYER = ECSuperScreenName("order_inquiry_buyer", APP_LEVEL_SPACE_ID + 7434L, "my_account")
    @JvmField
    val SCREEN_NAME_ORDER_INQUIRY_DETAILS = ECSuperScreenName("order_inquiry_details", APP_LEVEL_SPACE_ID + 7558L, "my_account")
    @JvmField
    val SCREEN_NAME_ORDER_DELIVERY = ECSuperScreenName("order_delivery", APP_LEVEL_SPACE_ID + 8174L, "my_account")
    @JvmField
    val SCREEN_NAME_ORDER_DELIVERY_DETAILS = ECSuperScreenName("order_delivery_details", APP_LEVEL_SPACE_ID + 8175L, "my_account")
    @JvmField
    val SCREEN_NAME_POST_ITEMS = ECSuperScreenName("post_items", APP_LEVEL_SPACE_ID + 7426L, "my_account")
    // The Q&A lists of a buyer and of a seller share the space id of the item questions screen.
    @JvmField
    val SCREEN_NAME_QNA_BUYER = ECSuperScreenName("qna_buyer", APP_LEVEL_SPACE_ID + 5871L, "my_account")
    /**
     * Worked example: 964310632 + 5871 = 964316503, which is the space id of item_questions,
     * qna_buyer and qna_seller alike.
     */
    @JvmField
    val SCREEN_NAME_QNA_SELLER = ECSuperScreenName("qna_seller", APP_LEVEL_SPACE_ID + 5871L, "my_account")
    @JvmField
    val SCREEN_NAME_BIDDING_BID = ECSuperScreenName("bidding_bid", APP_LEVEL_SPACE_ID + 8430L, "my_account")
    @JvmField
    val SCREEN_NAME_BIDDING_WIN = ECSuperScreenName("bidding_win", APP_LEVEL_SPACE_ID + 8431L, "my_account")
    @JvmField
    val SCREEN_NAME_BIDDING_LOST = ECSuperScreenName("bidding_lost", APP_LEVEL_SPACE_ID + 8432L, "my_account")
    @JvmField
    val SCREEN_NAME_MY_LIVE_ITEMS = ECSuperScreenName("my_live_items", APP_LEVEL_SPACE_ID + 10285L, "my_account")
    @JvmField
    val SCREEN_NAME_MY_LIVE_VIDEOS = ECSuperScreenName("my_live_videos", APP_LEVEL_SPACE_ID + 10286L, "my_account")
    @JvmField
    val SCREEN_NAME_FAVORITES_BROADCAST = ECSuperScreenName("favorites_broadcast", APP_LEVEL_SPACE_ID + 10284L, "my_account")
    @JvmField
    val SCREEN_NAME_RATING_BUYER = ECSuperScreenName("rating_buyer", APP_LEVEL_SPACE_ID + 8358L, "my_account")
    @JvmField
    val SCREEN_NAME_RATING_SELLER = ECSuperScreenName("rating_seller", APP_LEVEL_SPACE_ID + 8359L, "my_account")
    /**
     * about_me is the only screen here with the type "booth".
     */
    @JvmField
    val SCREEN_NAME_ABOUT_ME = ECSuperScreenName("about_me", APP_LEVEL_SPACE_ID + 7430L, "booth")
    @JvmField
    val SCREEN_NAME_REGISTER_INFO = ECSuperScreenName("register_info", APP_LEVEL_SPACE_ID + 8051L, "register")
    @JvmField
    val SCREEN_NAME_MEMBER_INFO = ECSuperScreenName("member_info", APP_LEVEL_SPACE_ID + 8054L, "register")
    @JvmField
    val SCREEN_NAME_MEMBER_NAME = ECSuperScreenName("member_name", APP_LEVEL_SPACE_ID + 10577L, "register")
    @JvmField
    val SCREEN_NAME_MEMBER_MAIL = ECSuperScreenName("member_mail", APP_LEVEL_SPACE_ID + 10578L, "register")
    @JvmField
    val SCREEN_NAME_REGISTER_ERROR = ECSuperScreenName("register_error", APP_LEVEL_SPACE_ID + 10579L, "register")
    @JvmField
    val SCREEN_NAME_MOBILE_AUTH = ECSuperScreenName("mobile_auth", APP_LEVEL_SPACE_ID + 10580L, "register")
    @JvmField
    val SCREEN_NAME_CAMPAIGN_WEB = ECSuperScreenName("campaign_web", APP_LEVEL_SPACE_ID + 8179L, "campaign")

    // bucket assists
    object BucketAssist {
        // Each pair holds one string ending in _control and one variant: p13n for the category
        // pair and test for the live-rooms pair.
        const val CATE_R12N_DEFAULT = "ds_hotbuy_control"
        const val CATE_R12N_ENABLED = "ds_hotbuy_p13n"

        const val LANDING_LIVE_ROOMS_ENTRY_CLICK = "landing_live_rooms_control"
        const val LANDING_LIVE_ROOMS_ENTRY_PULL = "landing_live_rooms_test"
    }

    /**
     * The nested objects hold only const strings. Java reaches them as
     * FlurryTracker.LinkNameBiddingButtonClick.CHECKOUT and the like.
     */
    object LinkNameBiddingButtonClick {
        const val CHECKOUT = "checkout"
        const val PAYMENT = "payment"
    }

    object LinkNameBiddingOptionsClick {
        const val BIDDING = "bidding"
        const val IM = "im"
    }

    object LinkNameItemBiddingConfirm {
        const val AUTO = "auto"
        const val CLOSING = "closing"
        const val MANUAL = "manual"
    }

    object LinkNameItemInfoClick {
        const val BIDDING_DETAILS = "bidding_details"
        const val DETAILS = "details"
        const val PROMOTIONS = "promotions"
        const val SHIPPING = "shipping"
    }

    /**
     * Unlike the string groups around it, this is an enum: callers get one of exactly three
     * values, and no text is attached to any of them.
     */
    enum class ItemVideoPlay {
        NOVIDEO,
        VIDEOPLAY,
        VIDEONOPLAY
    }

    object LinkNameItemSellerClick {
        /**
         * Like the sidebar link names, these values are Chinese-language text, sent exactly as
         * written.
         */
        const val ABOUT_ME = "關於我"
        const val ADD_TO_FAVORITE = "加入最愛"
        const val BOOTH_LISTINGS = "全部商品"
        const val RATING = "評價"
    }

    object LinkNameItemSellerOptionsClick {
        const val COPY = "copy"
        const val DELETE = "delete"
        const val EDIT = "edit"
        const val OFFSHELF = "offshelf"
        const val ONSHELF = "onshelf"
        const val REPOST = "repost"
    }

    // Item Promotion
    object LinkNamePromotionDetailClick {
        /**
         * Although they sit in a LinkName group, both values take the common_..._click shape used
         * by the EVENT_NAME_ strings.
         */
        const val COMMON_PROMOT_CLICK = "common_promot_click"
        const val COMMON_COUPON_CLICK = "common_coupon_click"
    }

    object LinkNameRatingFilterClick {
        /**
         * The rating filter values are also Chinese-language text, so they must match their
         * counterparts character for character.
         */
        const val ALL = "全部"
        const val NEGATIVE = "負評"
        const val NEUTRAL = "普評"
        const val POSITIVE = "正評"
    }

    // Item Video
    object VideoEmb {
        /**
         * The values are single letters, Y and N, not yes or no words.
         */
        const val YES = "Y"
        const val NO = "N"
    }

    enum class CampaignReferral {
        /**
         * Five plain constants with no attached text, one of which is UNKNOWN.
         */
        DISCOVER_BANNER, NOTIFICATION_CRM, NOTIFICATION, SPECIAL_DAY, UNKNOWN
    }

    // Post
    object TargetTypePostInfoCategoryClick {
        /**
         * These category target types are Chinese-language text. One of them includes a Latin V2
         * suffix as part of its value.
         */
        const val HISTORY = "歷史分類"
        const val NORMAL = "一般分類"
        const val SUGGESTION = "推薦分類V2"
    }

    // Shopping cart
    object LinkNameShoppingCartCartsClick {
        const val GENERAL_CARTS = "general_carts"
    }
}
