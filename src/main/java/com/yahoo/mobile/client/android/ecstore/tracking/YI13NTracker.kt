/*
 * Holds the tracking names for the store app, and wraps ECSuperYI13NTracker so that every event
 * and screen it logs carries a b_id bucket parameter. The names are screen names paired with
 * numeric space ids, plus strings for events, links and modules. For a screen, logScreen first
 * folds any number of page parameter objects into one through mergePageParams. Both logScreen and
 * logEvent then pass their parameters through appendBucketParams before handing them to the
 * library tracker. An object that reaches appendBucketParams unmerged is changed in place, so a
 * caller who reuses it will find b_id in it afterwards. getCurrentSpaceId reads the library's
 * current space id and falls back to the app-level id.
 */
package com.yahoo.mobile.client.android.ecstore.tracking

import com.yahoo.mobile.client.android.ecstore.bucket.StoBucketType
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperEventParams
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperScreenName
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperYI13NTracker

/**
 * As a singleton object, its constants and functions are used without an instance. The const vals
 * are inlined into calling code at compile time, while the ECSuperScreenName vals are built once,
 * when the object is first accessed.
 */
object YI13NTracker {
    // General names
    const val NULL_STRING = "na"
    /**
     * NONE_STRING also names SCREENNAME_NONE below, so changing this value also changes the screen
     * name reported for that screen.
     */
    const val NONE_STRING = "none"

    // Space ID
    const val APP_LEVEL_SPACE_ID = 985587439L

    // Screen names
    val SCREENNAME_DISCOVERY_STREAM = ECSuperScreenName("discovery_stream", 985591286)
    /**
     * Each screen pairs the name string sent to the tracker with its space id. The ids are literal
     * values here and are not derived from anything else.
     */
    val SCREENNAME_MARKETING_ACTIVITY = ECSuperScreenName("marketing_activity", 985591323)

    val SCREENNAME_FAV_STORES = ECSuperScreenName("favorite_stores", 985591296)
    val SCREENNAME_FAVORITE_STORES_DISCOVER = ECSuperScreenName("favorite_stores_discover", 964319899)
    val SCREENNAME_FAVORITE_ITEMS_STORE = ECSuperScreenName("favorite_items_store", 964319470)
    val SCREENNAME_STORE_LISTINGS = ECSuperScreenName("store_listings", 985591298)
    val SCREENNAME_STORE_CATEGORIES = ECSuperScreenName("store_categories", 985591299)
    val SCREENNAME_STORE_PROMOTIONS_LIST = ECSuperScreenName("store_promotions_list", 985591301)
    val SCREENNAME_STORE_PURCHASE_INFO = ECSuperScreenName("store_purchasing_info", 985591300)

    val SCREENNAME_CATEGORIES_HOME = ECSuperScreenName("categories_home", 985591292)
    val SCREENNAME_SUBCATEGORIES = ECSuperScreenName("sub_categories", 985591293)

    val SCREENNAME_SEARCH_RESULTS = ECSuperScreenName("search_item_results", 985591289)
    val SCREENNAME_SEARCH_STORE_RESULTS = ECSuperScreenName("search_store_results", 985591290)

    // Product Page
    val SCREENNAME_ITEM_MAIN = ECSuperScreenName("item_main", 985591304)
    val SCREENNAME_ITEM_REVIEW_LIST = ECSuperScreenName("item_review_list", 964320245)
    val SCREENNAME_ITEM_REVIEW_DETAIL = ECSuperScreenName("item_review_detail", 964320246)
    val SCREENNAME_ITEM_FREEBIES = ECSuperScreenName("item_freebies", 985591306)
    val SCREENNAME_ITEM_ADDONS = ECSuperScreenName("item_add_ons", 985591307)
    val SCREENNAME_ITEM_DETAILS = ECSuperScreenName("item_details", 985591308)
    val SCREENNAME_ITEM_PAYSHIP = ECSuperScreenName("item_pay_ship", 985591309)
    val SCREENNAME_SHOPPINGCART_LIST = ECSuperScreenName("shopping_cart_list", 985591325)

    // My Account
    val SCREENNAME_MYACCOUNT = ECSuperScreenName("my_account", 985591314)
    val SCREENNAME_COLLECTION_CARD = ECSuperScreenName("collection_card", 964320878)
    val SCREENNAME_FAV_ITEMS = ECSuperScreenName("favorite_items", 985591316)

    // WEB VIEW
    val SCREENNAME_COMMON_WEB = ECSuperScreenName("common_web", 964318867)
    val SCREENNAME_PROMOTIONS_WEB = ECSuperScreenName("promotions_web", 985591302)
    val SCREENNAME_ECOUPONS_WEB = ECSuperScreenName("ecoupons_web", 985591318)
    val SCREENNAME_ORDER_INQUIRY_WEB = ECSuperScreenName("order_inquiry_web", 985591317)
    val SCREENNAME_SHOPPING_CART_WEB = ECSuperScreenName("shopping_cart_web", 985591326)
    val SCREENNAME_PAYMENT_INFO_WEB = ECSuperScreenName("payment_info_web", 985591327)
    val SCREENNAME_PAYMENT_FAIL_WEB = ECSuperScreenName("pay_fail_web", 964316795)
    val SCREENNAME_ACKNOWLEDGEMENT_WEB = ECSuperScreenName("acknowledgement_web", 985591328)

    val SCREENNAME_SIDEBAR = ECSuperScreenName("sidebar", 985591280)

    // Recent browsed stores and products
    val SCREENNAME_RECENT_BROWSED_PRODUCT = ECSuperScreenName("recent_items", 964309255)
    val SCREENNAME_RECENT_BROWSED_STORE = ECSuperScreenName("recent_stores", 964309256)

    // Vouchers
    val SCREENNAME_UNUSED_VOUCHER = ECSuperScreenName("unused_voucher", 964318027)
    val SCREENNAME_USED_VOUCHER = ECSuperScreenName("used_voucher", 964318026)
    val SCREENNAME_EXPIRED_VOUCHER = ECSuperScreenName("expired_voucher", 964318028)
    val SCREENNAME_VOUCHER_ITEM = ECSuperScreenName("voucher_item", 964318041)
    val SCREENNAME_VOUCHER_MAIN = ECSuperScreenName("voucher_main", 964318029)
    val SCREENNAME_VOUCHER_INSTRUCTION = ECSuperScreenName("voucher_instruction", 964318030)
    val SCREENNAME_VOUCHER_DETAILS = ECSuperScreenName("voucher_details", 964318240)

    val SCREENNAME_STORE_RATING = ECSuperScreenName("store_rating", 964318260)
    val SCREENNAME_ITEM_QNA = ECSuperScreenName("item_qna", 964318259)

    val SCREENNAME_VOUCHER_ACTIVITY = ECSuperScreenName("voucher_activity", 964318610)
    val SCREENNAME_STORE_PROMOTIONS = ECSuperScreenName("store_promotions", 985591302)
    @JvmField
    val SCREENNAME_STORE_PROMOTIONS_SELECTED =
        ECSuperScreenName("store_promotions_selected", 964319023)

    // Image search
    val SCREENNAME_IMAGE_SEARCH_ALBUM = ECSuperScreenName("album", 964319200)
    val SCREENNAME_IMAGE_SEARCH_CATEGORY = ECSuperScreenName("image_category", 964319203)
    val SCREENNAME_IMAGE_SEARCH_RESULT = ECSuperScreenName("image_result", 964319204)

    // Topic
    val SCREENNAME_TOPIC_LIST = ECSuperScreenName("topic_list", 964319370)
    val SCREENNAME_TOPIC_MAIN = ECSuperScreenName("topic_main", 964319371)

    val SCREENNAME_MORE_ITEMS = ECSuperScreenName("more_items", 964319890)
    val SCREENNAME_MESSAGE_BOX = ECSuperScreenName("message_box", 964319923)

    // Hot buy
    val SCREENNAME_HOTBUY_LIST = ECSuperScreenName("hotbuy_list", 964319985)

    // Rating
    val SCREENNAME_RATING_LIST = ECSuperScreenName("rating_list", 964320275)
    val SCREENNAME_RATING_ALBUM = ECSuperScreenName("rating_album", 964320276)
    val SCREENNAME_RATING_CROP = ECSuperScreenName("rating_crop", 964320277)
    val SCREENNAME_ITEM_RATING = ECSuperScreenName("item_rating", 964318260)
    val SCREENNAME_ITEM_RATING_DETAILS = ECSuperScreenName("item_rating_details", 964320272)

    val SCREENNAME_MY_ORDER = ECSuperScreenName("my_order", 964320388)
    val SCREENNAME_MY_REVIEW = ECSuperScreenName("my_review", 964320389)

    val SCREENNAME_PROMOTION_DIGGER = ECSuperScreenName("promotion_digger", 964321047)

    val SCREENNAME_BADGE = ECSuperScreenName("badge", 964321518)

    val SCREENNAME_ADDRESS_PICKER = ECSuperScreenName("address_picker_manage", 964320022)
    val SCREENNAME_CREDITCARD_PICKER = ECSuperScreenName("card_picker_manage", 964320020)

    // Tutorial2
    val SCREENNAME_TUTORIAL2_RECOMMAND = ECSuperScreenName("tutorial2_recommand", 964320584)

    val SCREENNAME_FEATUREINTRO = ECSuperScreenName("featureintro", 964321604)

    val SCREENNAME_SIMILAR_PRODUCTS = ECSuperScreenName("searchsimilar", 964321684)

    /**
     * Stands for no screen; it has no space id.
     */
    val SCREENNAME_NONE = ECSuperScreenName(NONE_STRING)

    // Event names
    const val EVENTNAME_LOAD_MORE = "load_more"
    const val EVENTNAME_TAP = "tap"
    const val EVENTNAME_NOTIFY_CLICK = "notify_click"
    const val EVENTNAME_RIGHT_SWIPE = "right_swipe"
    const val EVENTNAME_LEFT_SWIPE = "left_swipe"
    const val EVENTNAME_TAP_BACK = "tap_back"
    const val EVENTNAME_SELLER_PRODUCT = "seller_product"
    const val EVENTNAME_NOTIFY_DISPLAY = "notify_display"
    const val EVENTNAME_TAP_SIDEBAR = "tap_sidebar"
    const val EVENTNAME_TAP_TAB_BAR = "tap_tab_bar"
    const val EVENTNAME_DISPLAY_MODULE = "display_module"
    const val EVENTNAME_DISPLAY_LINK = "display_link"
    const val EVENTNAME_API_ERROR = "api_error"
    const val EVENTNAME_SLIDE = "slide"
    const val EVENTNAME_OPEN_NOTIFICATION = "open_notification"

    // Link names of the item rating menu
    const val TARGET_REPORT_RATING = "report"
    const val TARGET_HIDE_RATING = "hide"
    const val TARGET_DELETE_RATING = "delete"

    // Module names
    const val MODULENAME_ITEM_INFO = "item_info"
    const val MODULE_ITEM_RATING = "item_rating"
    const val MODULENAME_VOUCHERS = "vouchers"
    const val MODULENAME_SEGMENTS = "segments"
    const val MODULENAME_CART_REMINDERS = "cart_reminders"
    const val MODULENAME_HEADER = "header"
    const val MODULENAME_COLLECTED_STORES = "collected_stores"
    const val MODULENAME_RECOMMENDED_STORES = "recommended_stores"

    /**
     * Combines several page parameter objects into one for logScreen. With no arguments it returns
     * a new empty object, and with one it returns that same object without copying. With two or
     * more it builds a fresh object, walking each input in argument order and each of its keys,
     * and passes every key and value through putIfNotBlank.
     */
    private fun mergePageParams(vararg pageParams: ECSuperEventParams): ECSuperEventParams {
        if (pageParams.isEmpty()) {
            return ECSuperEventParams()
        } else if (pageParams.size == 1) {
            // Because the argument itself is returned, appendBucketParams later writes b_id into
            // the caller's own object.
            return pageParams[0]
        }

        // For example, logScreen(screen, a, b) feeds all keys of a and then all keys of b into
        // mergedParams. Only mergedParams then receives b_id, not a or b.
        val mergedParams = ECSuperEventParams()
        pageParams.forEach { params ->
            params.keys.forEach { key ->
                mergedParams.putIfNotBlank(key, params[key])
            }
        }

        return mergedParams
    }

    /**
     * Sends a named event. The params object passed in gets the b_id entry added before the
     * library call, so the caller's object does not stay as they built it.
     */
    fun logEvent(eventName: String, params: ECSuperEventParams) {
        ECSuperYI13NTracker.logEvent(eventName, appendBucketParams(params))
    }

    /**
     * A screen view takes zero or more parameter objects. They are merged first so that the
     * library receives a single object, which then gets b_id.
     */
    fun logScreen(screenName: ECSuperScreenName, vararg pageParams: ECSuperEventParams) {
        ECSuperYI13NTracker.logScreen(screenName, appendBucketParams(mergePageParams(*pageParams)))
    }

    /**
     * Adds the bucket parameter under the key b_id, taking its value from
     * StoBucketType.generateBucketParameters. It returns the same object it was given, so the
     * result can go straight into the library call.
     */
    private fun appendBucketParams(params: ECSuperEventParams): ECSuperEventParams {
        params.putIfNotBlank("b_id", StoBucketType.generateBucketParameters())
        return params
    }

    /**
     * Returns the library's current space id as a string, or the app-level id when the library
     * reports none. For example, a null from ECSuperYI13NTracker.getCurrentSpaceId yields
     * "985587439".
     */
    fun getCurrentSpaceId(): String {
        return ECSuperYI13NTracker.getCurrentSpaceId()?.toString() ?: APP_LEVEL_SPACE_ID.toString()
    }
}
