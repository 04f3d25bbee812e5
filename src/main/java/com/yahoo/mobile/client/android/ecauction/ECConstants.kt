/*
 * Collects app-wide constants in one object: network timeouts, web and image URLs,
 * shared-preference key strings, permission request codes, deep-link identifiers and regex
 * patterns, plus a few small enums and nested objects. Most members are compile-time constants,
 * inlined wherever they are read. The few plain vals are built once, in textual order, when the
 * object is first touched. ALL_PAYMENTS is derived from them: the private payment strings go into
 * YAPEE_PAYMENTS, the non-card and credit-card AucPayment entries are joined into
 * EASY_PAY_PAYMENTS, and both are merged into one string set. TutorialPrefPos and PageFlag use
 * distinct single bits, so several of them can be OR-ed into one Int.
 */
package com.yahoo.mobile.client.android.ecauction

import com.yahoo.mobile.client.android.ecauction.models.AucPayment

object ECConstants {

    /**
     * The factor 1000 reads as milliseconds, so 10 * 1000 = 10000 ms, which is ten seconds. The
     * read and write timeouts below use the same product, so changing one does not change the
     * others.
     */
    const val DEFAULT_CONNECTION_TIMEOUT = 10 * 1000

    const val DEFAULT_READ_TIMEOUT = 10 * 1000

    const val DEFAULT_WRITE_TIMEOUT = 10 * 1000

    const val APPLICATION_VERSION_DEFAULT = "NA"

    /**
     * The ^ and $ anchors make the whole string match only when it is exactly twelve decimal
     * digits, the same count as LISTINGID_LENGTH. For example, "123456789012" matches, while an
     * eleven-digit string or one ending in a letter does not. The doubled backslash in the Kotlin
     * literal leaves a single \d in the pattern.
     */
    const val ECLISTINGID_PATTERN = "^\\d{12}$"
    const val LISTINGID_LENGTH = 12

    /**
     * Each prefix ends with a slash, so an item or booth identifier can be appended directly to
     * form the page address.
     */
    const val WEBURL_ITEM_PAGE_PREFIX = "https://tw.bid.yahoo.com/item/"
    const val BOOTH_PREFIX = "https://tw.bid.yahoo.com/booth/"
    const val LISTING_MANAGEMENT_URL = "https://tw.bid.yahoo.com/partner/merchandise/list_merchandise"

    const val ECAUCTION_MAINPOST_DRAFT = "POST_DATAMODEL_DRAFT"

    const val SWITCH_PROPERTY_REWARD_RAFFLE_PROMOTION_ID = "app2In1Promo"
    const val NEW_REGISTER_RAFFLE_POINTS_PROMOTION_ID = "promoReg"
    const val OFFICIAL_AUCTION_AD_BOOTH_ECID = "Y0699220073"
    const val OFFICIAL_AUCTION_USED_CAR_BOOTH_ECID = "Y0350879702"

    const val CMS_SERVICE = "auctionapp"
    const val CMS_PROPERTY = "auction2"
    const val CMS_CCODE = "tw"
    /**
     * The node strings are slash-separated paths into a response tree. The grids path extends the
     * sections path with "/m1/grids", so it selects the grids under section m1 of the same tree.
     */
    const val CMS_SECTIONS_NODE = "/result/module_setting/sections"
    const val CMS_GRIDS_NODE = "/result/module_setting/sections/m1/grids"
    const val CMS_NODE_NAME_LIST_1 = "g_list1"
    const val CMS_NODE_NAME_LIST_2 = "g_list2"

    //escrow launched since
    const val ESCROW_ACTIVATED_SINCE = "2020-07-29T14:00:00+08:00"

    /**
     * The 60L literal makes every product below a Long: one hour is 60 * 60 = 3600 seconds, and
     * one day is 24 * 3600 = 86400 seconds. Only SECS_IN_DAY is visible outside the object.
     */
    private const val SECS_IN_MINUTE = 60L
    private const val SECS_IN_HOUR = 60 * SECS_IN_MINUTE
    const val SECS_IN_DAY = 24 * SECS_IN_HOUR

    const val DEFAULT_FAST_POST_CATEGORY_ID = "39539159"
    const val DEFAULT_FAST_POST_CATEGORY_ID_BETA = "8491984"

    /** Tutorial相關*/

    const val TUTORIAL_PREF_VER = 590

    const val TUTORIAL_PREF_VER_KEY = "TUTORIAL_PREF_VER_KEY"

    // tutorial位置flag的key
    const val TUTORIAL_PERF_POS_KEY = "TUTORIAL_PERF_POS_KEY"

    /**
     * Each pos is 1 shl n for n from 0 to 19, which gives 1, 2, 4 and so on up to 524288 with no
     * two values equal. One Int can therefore hold any mix of them, e.g. CANCEL_BID (8) or
     * QA_HINT_IN_ITEM_PAGE (32) gives 40, and (flags and pos) != 0 tests a single entry. A new
     * entry stays positive up to 1 shl 30. 1 shl 31 is negative, and larger shifts wrap because
     * Int shl uses only the low five bits.
     */
    enum class TutorialPrefPos(val pos: Int) {
        PERMANENT_MENU_FANS_COUPON(1 shl 0),
        LIKE_TUTORIAL_IN_ITEM_PAGE(1 shl 1),
        LIVE_PROFILE_TUTORIAL_HINT(1 shl 2),
        CANCEL_BID(1 shl 3),
        CANCEL_BID_ENTRY_IN_LIVE(1 shl 4),
        QA_HINT_IN_ITEM_PAGE(1 shl 5),
        FEATURE_CUE_BLOCK_SLING_STONE_ITEM(1 shl 6),
        FEATURE_CUE_CHAT_ITEM_PAGE(1 shl 7),
        MY_ACCOUNT_POSTING_HIGHLIGHT(1 shl 8),
        FEATURE_CUE_360_ITEM(1 shl 9),
        FEATURE_CUE_ORDER_CHAT_ENTRY(1 shl 10),
        MY_ACCOUNT_POSTED_ITEM_HIGHLIGHT(1 shl 11),
        BROWSING_HISTORY_DELETE(1 shl 12),
        BROADCAST_NEW_USER_ENTRY(1 shl 13),
        BROADCAST_OWNER_TEXT(1 shl 14),
        BROADCAST_OWNER_LOTTERY(1 shl 15),
        FEATURE_CUE_LIKE_ITEM_PAGE(1 shl 16),
        BROADCAST_SEND_VIDEO(1 shl 17),
        SINGLE_SEND_VIDEO(1 shl 18),
        BROADCAST_CREATE_RICH_MEDIA(1 shl 19);

    }

    /**
     * The item layouts of the older product and booth lists.
     */
    enum class LIST_VIEW_TYPE {
        LIST_VIEW_TYPE_GRID,
        LIST_VIEW_TYPE_LARGE,
        LIST_VIEW_TYPE_SMALL
    }

    /**
     * These flags are the bits 1, 2 and 4, so they combine the same way, e.g. FLAG_LISTINGQA or
     * FLAG_ORDER gives 5.
     */
    object PageFlag {

        const val FLAG_LISTINGQA           : Int = 1 shl 0
        const val FLAG_MESSAGEBOARD        : Int = 1 shl 1
        const val FLAG_ORDER               : Int = 1 shl 2

    }

    object SocketRoomIDs {

        // 編選得標即時通知
        const val LANDING_EDITOR_PICKED_BIDDING_NOTIFY = "99151430198093"

    }

    // app prefs
    const val ECAUCTION_PREF_SETTINGS = "app_settings"

    /**
     * Each preference key is looked up by its exact string. If the string changes, any value
     * stored earlier under the old string is no longer read.
     */
    const val ECAUCTION_PREF_ENABLE_ESCROW_DEBUG_MODE_KEY = "pref_escrow_debug_mode"
    const val PREF_ENABLE_SEARCH_USED_CONDITION_FILTERS = "pref_enable_search_used_condition_filters"


    const val PREF_SWITCH_PROPERTY_REWARD_REWARDED = "pref_switch_property_reward_rewarded"
    const val PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT = "pref_switch_property_reward_daliy_out"


    const val NOTIFICATION_MAXNUM_IN_TAB = 99

    const val AUCTION_LIVE_BROADCASTING_POWER_PACK_URL = "https://tw.promo.yahoo.com/2020auction/auctionlive/index.html"
    const val AUCTION_LIVE_BROADCASTING_POLICY_URL = "https://tw.bid.yahoo.com/help/new_auc/policy/live_webcast.html"
    const val AUCTION_LIVE_STREAMING_POLICY_URL = "https://tw.bid.yahoo.com/help/new_auc/policy/live_tos_v1.html"
    const val ECAUCTION_MAINPOST_POLICY_URL = "https://tw.bid.yahoo.com/help/new_auc/policy/"
    const val ECAUCTION_MAINPOST_CREDICT_URL = "https://tw.bid.yahoo.com/help/c2c/seller/ccard.html"
    const val METRO_EXPRESS_FREE_DETAIL_URL = "https://yahoometroexpress.tumblr.com/shippinginfo"
    const val FAST_POST_HELP_URL = "https://tw.bid.yahoo.com/help/new_auc/myauc/live_quick_submit.html"
    const val PROMOTION_FREE_ADVERTISEMENT_FOR_POWER_PACK = "https://tw.promo.yahoo.com/2020auction/PowerKit/index.html"
    const val MOBILE_ITEM_ADVERTISEMENT_URL = "https://tw.bid.yahoo.com/help/new_auc/fee/MobileItemAdvertisingAdfee.html"
    const val PROMOTION_FREE_ADVERTISEMENT_REGISTRATION_VERIFICATION_URL = "https://tw.campaign.bid.yahoo.com/activity?p=auc-1-0-180904-appfreead2#05"
    const val STREAM_RELAY_TUTORIAL_URL = "https://tw.bid.yahoo.com/help/new_auc/myauc/live_relay.html"

    const val AD_TRACE_INFO_URL = "https://tw.campaign.bid.yahoo.com/activity?p=auc-1-0-190513-attribution"
    const val BROADCAST_MY_SERVICE_URL = "https://tw.bid.yahoo.com/myservice"
    const val BROADCAST_DESC_URL = "https://tw.campaign.bid.yahoo.com/activity?p=auc-1-0-190329-fansIM"
    const val CHAT_DESC_URL = "https://tw.bid.yahoo.com/help/new_auc/im/bcst.html"

    const val FLASH_SALE_MAIN_PAGE_URL = "https://tw.bid.yahoo.com/flashsale"

    /**
     * This is an alias. A const may reference another const because both are resolved at compile
     * time, so editing METRO_EXPRESS_FREE_DETAIL_URL changes both names.
     */
    const val WEB_URL_METRO_EXPRESS_RULES_URL = METRO_EXPRESS_FREE_DETAIL_URL

    /**
     * The value ends with "orderId=", so the order identifier is concatenated at the end as that
     * query parameter's value.
     */
    const val ORDER_DETAIL_ACTION_EASY_PAYMENT = "https://tw.bid.yahoo.com/checkout/paymentApp?orderId="
    const val ORDER_DETAIL_ACTION_TAKE_BACK = "https://tw.bid.yahoo.com/tw/show/orderreturnapply"

    const val BACKEND_DEFAULT_LISTING_IMAGE_URL = "https://s.yimg.com/ma/migrate/newauctions/common/item_default_45.png"
    const val BACKEND_DEFAULT_PROFILE_IMAGE_URL = "https://ct.yimg.com/cy/1768/39361574426_98028a_192sq.jpg"

    const val ECAUCTION_PREF_ECID_KEY = "ECAUCTION_PREF_ECID_KEY"
    const val ECAUCTION_PREF_SEVEN_ELEVEN_PICKUP_NO_PAYMENT = "ecauction_pref_seven_eleven_pickup_no_payment"
    const val ECAUCTION_TAB_FEEDS = "tab_feeds"
    const val ECAUCTION_TAB_FAVORITES = "tab_favorites"
    const val ECAUCTION_TAB_CART = "tab_cart"
    const val ECAUCTION_TAB_CHAT = "tab_chat"
    const val ECAUCTION_TAB_MYACCOUNT = "tab_myaccount"
    const val ECAUCTION_TAB_POST = "tab_post"

    const val ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE = "ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE"

    const val ECAUCTION_MAINPOST_DELIVERY_LAST_ANNOUNCE_KEY = "ECAUCTION_MAINPOST_DELIVERY_LAST_ANNOUNCE_KEY"
    const val ECAUCTION_NOTIFICATION_MYACCOUNT_RED_DOT_KEY = "ECAUCTION_NOTIFICATION_MYACCOUNT_RED_DOT_KEY="
    const val ECAUCTION_SMART_RATING_LAST_TIMESTAMP_SELLER = "ECAUCTION_SMART_RATING_LAST_TIMESTAMP_SELLER"
    const val ECAUCTION_SMART_RATING_LAST_VSERSION = "ECAUCTION_SMART_RATING_LAST_VSERSION"
    const val ECAUCTION_LAST_NPS_DIALOG_DISPLAYED_TIMESTAMP = "ECAUCTION_LAST_NPS_DIALOG_DISPLAYED_TIMESTAMP"

    // Cut price list broadcast message
    const val CUT_PRICE_NOTIFY_OPEN = "cutPriceNotifyOpen"

    const val ECAUCTION_SMART_RATING_LAST_TIMESTAMP_BUYER = "ECAUCTION_SMART_RATING_LAST_TIMESTAMP_BUYER"
    const val ECAUCTION_SMART_RATING_LAST_CHOICE_BUYER = "ECAUCTION_SMART_RATING_LAST_CHOICE_BUYER"
    const val ECAUCTION_SMART_RATING_LAST_CHOICE_SELLER = "ECAUCTION_SMART_RATING_LAST_CHOICE"

    const val SMART_RATING_FROM_CHECKOUT = "buyerCheckout"
    const val SMART_RATING_FROM_CHECKOUT_TRACK_RATED = "trackCheckoutRated"
    const val SMART_RATING_FROM_BUYER_RATING = "buyerRating"
    const val SMART_RATING_FROM_BUYER_MSG_BOARD = "buyerMsgBoard"
    const val SMART_RATING_FROM_SELLER_RATING = "sellerRating"
    const val SMART_RATING_FROM_SELLER_MSG_BOARD = "sellerMsgBoard"

    const val SMART_RATING_FROM_ORDER_ACTION = "sellerOrderAction"

    // record next time, user has to review this item
    const val SMART_RATING_NEXT_TIME = "nextTime"
    const val SMART_RATING_RATING = "rating"
    const val SMART_RATING_FEEDBACK = "feedback"

    /**
     * These are three distinct plain codes, 0, 1 and 2, not bits, so a variable holding one of
     * them records only one outcome at a time.
     */
    const val SMART_RATING_IS_RATED = 0
    const val SMART_RATING_SEND_FEEDBACK = 1
    const val SMART_RATING_NEXT_TIME_SELECTED = 2

    // Action type value
    const val POSTING_NEW = "newPosting"
    const val POSTING_MODIFIED = "modifiedPosting"

    /**
     * Both limits happen to be 20 but are separate constants, so changing the page size leaves the
     * favorite-page ID cap unchanged.
     */
    const val ECAUCTION_PAGE_SIZE = 20
    const val MAX_ECID_COUNT_IN_FAVORITE_PAGE = 20

    // Post item related values
    const val POST_ITEM_MIN_QUANTITY = 1
    /**
     * The per-item cap of 999 has three digits, matching POST_ITEM_MAX_QUANTITY_FIELD_LENGTH = 3.
     * The price cap of 3000000 has seven digits, matching POST_ITEM_MAX_PRICE_FIELD_LENGTH = 7.
     * POST_ITEM_MAX_TOTAL_QUANTITY (9999) is a separate, larger bound.
     */
    const val POST_ITEM_MAX_QUANTITY = 999
    const val POST_ITEM_MAX_TOTAL_QUANTITY = 9999
    const val POST_ITEM_MAX_QUANTITY_FIELD_LENGTH = 3
    const val POST_ITEM_MAX_PRICE_FIELD_LENGTH = 7
    const val POST_ITEM_MAX_PRICE_VALUE = 3000000

    const val JPG_QUALITY = 80

    const val ECAUCTION_PREF_HOST_ACTIVE = "pref_host_active"

    const val PREF_ENABLE_IMAGE_SEARCH = "pref_enable_image_search"

    // pref
    const val ECAUCTION_PREF_SEARCH_HISTORY_ENABLE = "search_history_enable"
    const val ECAUCTION_PREF_POST_CATEGORY_HISTORY_KEY = "POST_CATEGORY_HISTORY_KEY"
    const val ECAUCTION_PREF_POST_PAYMENT_HISTORY_KEY = "POST_PAYMENT_HISTORY_KEY"
    const val ECAUCTION_PREF_POST_DELIVERY_HISTORY_KEY = "POST_DELIVERY_HISTORY_KEY"
    const val ECAUCTION_PREF_POST_LOCATION_HISTORY_KEY = "POST_LOCATION_HISTORY_KEY"
    const val ECAUCTION_PREF_NOTIFICATION_ENABLED_MOST_SIGNIFICANT_BIT = "pref_notification_enabled_most_significant_bit"
    const val ECAUCTION_PREF_NOTIFICATION_ENABLED_KEY = "pref_notification_enabled"
    const val ECAUCTION_PREF_NOTIFICATION_CMS_TOPICID_KEY = "pref_notification_cms_topicid"
    const val ECAUCTION_PREF_NOTIFICATION_CMS_TOPICID_PP_KEY = "pref_notification_cms_topicid_pp"
    const val ECAUCTION_PREF_NOTIFICATION_SPECIFY_LOW_QUALITY_BROADCAST_KEY = "pref_live_specified_low_quality_broadcast"

    const val ECAUCTION_PREF_ENABLE_REWARD_POINTS_REVEAL_KEY = "pref_enable_reward_points_reveal"


    const val ECAUCTION_PREF_IS_AUCTION_MEMBER_KEY = "ECAUCTION_PREF_IS_AUCTION_MEMBER_KEY"

    const val ECAUCTION_PREF_TURN_OFF_LIVE_IN_APP_NOTIFY_DIALOG = "ECAUCTION_PREF_TURN_OFF_LIVE_IN_APP_NOTIFY_DIALOG"
    const val ECAUCTION_PREF_LIVE_BROADCASTING_POST_POLICY_AGREEMENT_KEY = "ECAUCTION_PREF_LIVE_BROADCASTING_POST_POLICY_AGREEMENT_KEY"
    const val ECAUCTION_PREF_COVER_PAGE = "ECAUCTION_PREF_COVER_PAGE"
    const val ECAUCTION_PREF_API_SHOPPINGCART_ENV_KEY = "pref_api_shoppingcart_env"
    const val ECAUCTION_PREF_DISPLAY_METRO_EXPRESS_LOCATION_UPDATE = "ECAUCTION_PREF_DISPLAY_METRO_EXPRESS_LOCATION_UPDATE"
    const val ECAUCTION_PREF_LEAK_CANARY_KEY = "pref_leak_canary2"
    const val ECAUCTION_PREF_THEME_PROMOTION_KEY = "pref_theme_promotion"
    const val ECAUCTION_PREF_2LC_KEY = "ECAUCTION_PREF_2LC_KEY"
    const val ECAUCTION_PREF_ENABLE_CHAT_ORDER_GUIDE_KEY = "ECAUCTION_PREF_ENABLE_CHAT_ORDER_GUIDE_KEY"
    const val ECAUCTION_PREF_SUSPEND_AND_BILLING_KEY = "ECAUCTION_PREF_SUSPEND_AND_BILLING_KEY"
    const val ECAUCTION_PREF_LIVE_IN_APP_PROMO_KEY = "ECAUCTION_PREF_LIVE_IN_APP_PROMO_KEY"
    const val ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO = "ECAUCTION_PREF_NOTIFICATION_IN_APP_LIVE_PROMO"

    const val ECAUCTION_PREF_MY_AUCTION_CMS_BANNER = "ECAUCTION_PREF_MY_AUCTION_CMS_BANNER"

    const val PREF_BEST_SELLING_CONFIG_REMOTE_ENABLE = "pref_best_selling_config_remote_enable"
    const val PREF_BEST_SELLING_CONFIG_THRESHOLD = "pref_best_selling_config_threshold"
    const val PREF_BEST_SELLING_CONFIG_RANK = "pref_best_selling_config_rank"
    const val PREF_BEST_SELLING_CONFIG_LEAF_CATEGORY_ENABLE = "pref_best_selling_config_leaf_category_enable"
    const val PREF_BEST_SELLING_CONFIG_EXCLUDE_WORDS = "pref_best_selling_config_exclude_words"
    const val PREF_BEST_SELLING_CONFIG_IGNORE_ONCE_PRICE_UNDER_N = "pref_best_selling_config_ignore_once_price_under_n"
    const val PREF_BEST_SELLING_CONFIG_IGNORE_ONCE_BUY_COUNT_UNDER_N = "pref_best_selling_config_ignore_once_buy_count_under_n"

    const val ECAUCTION_PREF_ITEMPAGE_REMINDER = "ECAUCTION_PREF_ITEMPAGE_REMINDER"

    /**
     * The explicit values 0 and 1 stay fixed even if the entries are reordered.
     * MY_AUCTION_VIEW_TYPE below uses the same two names but has only ordinals, which are also 0
     * and 1 by declaration order.
     */
    enum class OrderViewType(val value: Int) {
        BUYER(0),
        SELLER(1)
    }

    /** The bidden-listing pages of my auction: bidding, won and lost, each with its tab title. */
    enum class BidListingType(val descResId: Int) {
        /**
         * R resolves without an import because this file is in the package that owns those
         * generated resource ids, so each entry stores an Int string-resource id rather than text.
         */
        BID(R.string.auc_bidded_listing_bid),
        WON(R.string.auc_bidded_listing_won),
        LOST(R.string.auc_bidded_listing_lost)
    }

    /** Whether a my-auction page (orders, messages, ratings) shows the buyer's or the seller's side. */
    // Yapee pages of the older order/account screens. The tree names no Yapee page: placeholder hosts,
    // in the style of the older screens' other placeholder pages; callers append "&subFunc=<orderId>".
    const val YAPEE_URL = "https://yapee.example/account?from=auction"
    const val ORDER_DETAIL_ACTION_YAPEE_ORDER_SELLER = "https://yapee.example/order?role=seller"
    const val ORDER_DETAIL_ACTION_YAPEE_ORDER_BUYER = "https://yapee.example/order?role=buyer"

    /** Sort orders of the older user-listing requests. */
    enum class UserListingSortBy {
        CreateTime
    }

    enum class MY_AUCTION_VIEW_TYPE {
        BUYER,
        SELLER
    }

    /** 最近瀏覽紀錄 Tip*/
    const val ECAUCTION_PREF_BROWSING_HISTORY_HELP_END_TIME = "ECAUCTION_PREF_BROWSING_HISTORY_HELP_END_TIME"
    const val ECAUCTION_PREF_BROWSING_HISTORY_HELP_LAST_DISPLAY_TIME = "ECAUCTION_PREF_BROWSING_HISTORY_HELP_LAST_DISPLAY_TIME"

    /** 通知 Tip*/
    const val ECAUCTION_PREF_NOTIFICATION_HELP_END_TIME = "ECAUCTION_PREF_NOTIFICATION_HELP_END_TIME"
    const val ECAUCTION_PREF_NOTIFICATION_HELP_LAST_DISPLAY_TIME = "ECAUCTION_PREF_NOTIFICATION_HELP_LAST_DISPLAY_TIME"

    const val ECAUCTION_PREF_METROEXPRESS_LOCATION = "ECAUCTION_PREF_METROEXPRESS_LOCATION"

    const val ECAUCTION_PREF_SURVEY_ID = "ECAUCTION_PREF_SURVEY_ID"

    const val ECAUCTION_PREF_REPLENISH_FEATURE_HINT = "ECAUCTION_PREF_REPLENISH_FEATURE_HINT"

    const val ECAUCTION_PREF_MOST_VIEWD_CATEGORIES_VALUE = "pref_most_viewed_categories_value"
    const val ECAUCTION_PREF_MOST_VIEWD_CATEGORIES_KEY = "pref_most_viewed_categories_key"

    const val ECAUCTION_PREF_QUALIFIED_FOR_STICKER_RAFFLE_POINTS = "ECAUCTION_PREF_QUALIFIED_FOR_STICKER_RAFFLE_POINTS_KEY"
    const val ECAUCTION_PREF_QUALIFIED_FOR_NEW_REGISTER_RAFFLE_POINTS = "ECAUCTION_PREF_QUALIFIED_FOR_NEW_REGISTER_RAFFLE_POINTS_KEY"

    const val PREF_LANDING_COMPONENT_SCROLL_POS = "hot_hit_scroll_pos"
    const val PREF_FOLLOWED_DISPLAY_MODE = "pref_followed_display_mode"

    const val ECAUCTION_PREF_FAVORITE_SELLERS = "favorite_sellers"

    const val PREF_ENABLE_MONKEY = "enable_monkey"

    const val ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_FAVORITES_KEY = "pref_the_last_focused_tab_index_of_my_favorites_fragment"
    const val ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_ACCOUNT_FRAGMENT_KEY = "pref_the_last_focused_tab_index_of_my_account_fragment"

    const val ECAUCTION_PREF_BEST_SELLING_CATEGORY_WHITELIST = "ECAUCTION_PREF_BEST_SELLING_CATEGORY_WHITELIST"
    const val ECAUCTION_PREF_BEST_SELLING_CATEGORY_BLACKLIST = "ECAUCTION_PREF_BEST_SELLING_CATEGORY_BLACKLIST"
    const val ECAUCTION_PREF_BEST_SELLING_SELLER_BLACKLIST = "ECAUCTION_PREF_BEST_SELLING_SELLER_BLACKLIST"
    const val ECAUCTION_PREF_BEST_SELLING_PRODUCT_ID_BLACKLIST = "ECAUCTION_PREF_BEST_SELLING_PRODUCT_ID_BLACKLIST"

    const val ECAUCTION_PREF_SELECTED_CHANNEL_LIST_FILTER_NAME = "ECAUCTION_PREF_SELECTED_CHANNEL_LIST_FILTER_NAME"

    const val ECAUCTION_PREF_HAS_SYNCED_NOTIFICATION_PREFERENCES = "ECAUCTION_PREF_HAS_SYNCED_NOTIFICATION_PREFERENCES"

    const val ECAUCTION_PREF_LAST_COVER_PAGE_SHOW_TIME = "ECAUCTION_PREF_LAST_COVER_PAGE_SHOW_TIME"

    const val ECAUCTION_PREF_LANDING_POPUP = "ECAUCTION_PREF_LANDING_POPUP"

    const val ECAUCTION_PREF_LIVE_COUNTDOWN = "ECAUCTION_PREF_LIVE_COUNTDOWN"

    const val ECAUCTION_FAVORITE_CATEGORY_KEY = "ECAUCTION_FAVORITE_CATEGORY_KEY"

    // Last time displayed the booth coupon alert dialog
    const val PREF_LAST_BOOTH_COUPON_ALERT_DIALOG_DISPLAY_TIME = "PREF_LAST_BOOTH_COUPON_ALERT_DIALOG_DISPLAY_TIME"

    const val ECAUCTION_PREF_LAST_VIP_CAMPAIGN_SNACKBAR_DISPLAY_TIME = "ECAUCTION_PREF_LAST_VIP_CAMPAIGN_SNACKBAR_DISPLAY_TIME"

    /**
     * The request codes in use are 106, 107 and 109 to 115. A new code has to differ from all of
     * them for its result to be told apart from the others.
     */
    const val REQUEST_CODE_ASK_CAMERA_PERMISSIONS = 106
    const val REQUEST_CODE_ASK_LIVE_PERMISSIONS = 107
    const val REQUEST_CODE_ASK_LOCATION_PERMISSION = 109
    const val REQUEST_CODE_NPS = 110
    const val REQUEST_CODE_SCREENSHOT = 111
    const val REQUEST_CODE_ASK_READ_MEDIA_IMAGES_PERMISSIONS = 112
    const val REQUEST_CODE_ASK_READ_MEDIA_VIDEO_PERMISSIONS = 113
    const val REQUEST_CODE_NOTIFICATION_PERMISSION = 114
    const val REQUEST_CODE_ASK_READ_MEDIA_IMAGES_PERMISSIONS_FOR_AI_IMAGE_SEARCH = 115

    const val SHORT_DELAY_TIME = 500L
    const val LONG_DELAY_TIME = 5000L
    const val TOAST_SHORT_DELAY = 2000L

    /**
     * The set reads the private payment constants declared near the end of the object. This works
     * because consts are inlined at compile time, so their position does not matter here.
     */
    private val YAPEE_PAYMENTS: MutableSet<String> = mutableSetOf(
        PAYMENT_YAPEE_CASH,
        PAYMENT_YAPEE_PDA,
        PAYMENT_YAPEE_FAMI,
        PAYMENT_YAPEE_SEVEN,
        PAYMENT_YAPEE_CREDIT_CARD,
        PAYMENT_YAPEE_CUP
    )

    /**
     * These five credit-card entries are kept separate, and EASY_PAY_PAYMENTS below appends them
     * after the non-card entries.
     */
    private val EASY_PAY_CREDIT_CARD_PAYMENTS = listOf(
        AucPayment.CREDIT_CARD,
        AucPayment.CREDIT_CARD_3,
        AucPayment.CREDIT_CARD_6,
        AucPayment.CREDIT_CARD_12,
        AucPayment.CREDIT_CARD_24
    )

    /**
     * The spread operator needs an array, so toTypedArray converts the card list and * inserts its
     * elements in place. The result has ten entries in order: the five non-card methods, then the
     * five card methods.
     */
    val EASY_PAY_PAYMENTS: List<AucPayment> = listOf(
        AucPayment.CASH,
        AucPayment.CVS_FAMILY_MART,
        AucPayment.CVS_HILIFE,
        AucPayment.CVS_SEVEN,
        AucPayment.POST_OFFICE,
        *EASY_PAY_CREDIT_CARD_PAYMENTS.toTypedArray()
    )

    const val TUMBLR_PACKAGE = "com.tumblr"
    const val YOUTUBE_PACKAGE = "com.google.android.youtube"
    const val FACEBOOK_PACKAGE = "com.facebook.katana"
    const val LINE_PACKAGE = "jp.naver.line.android"

    /**
     * Plain vals in an object are initialized in textual order, and this line reads YAPEE_PAYMENTS
     * and EASY_PAY_PAYMENTS, which are set earlier. Moving it above either of them would make it
     * read an uninitialized (null) field at startup. Set plus Iterable returns a new read-only
     * set, with the six payment strings first and then each AucPayment.value. Duplicates collapse,
     * so the set has at most 6 + 10 = 16 elements.
     */
    val ALL_PAYMENTS: Set<String> = YAPEE_PAYMENTS + EASY_PAY_PAYMENTS.map { it.value }

    const val PROPERTY_AUCTION = "auction"

    /**
     * This value is the same string as CMS_PROPERTY, but the two are independent constants.
     */
    const val PROPERTY_AUCTION_2 = "auction2"

    const val FAST_CLICK_THRESHOLD_SMALL = 500

    const val FRAGMENT_CLOSE_TOAST_DELAY_MILLIS = 500L

    // cupid campaign defaults
    const val CUPID_CAMPAIGN_LIMIT = 50

    const val ACTION_2LC_REQUEST = "request 2LC"
    const val ACTION_2LC_CANCEL = "cancel 2LC"
    const val ACTION_2LC_PASS = "pass 2LC"

    const val ECAUCTION_PREF_STREAM_RELAY_FACEBOOK_KEY = "ECAUCTION_PREF_STREAM_RELAY_FACEBOOK_KEY"
    const val ECAUCTION_PREF_STREAM_RELAY_YOUTUBE_KEY = "ECAUCTION_PREF_STREAM_RELAY_YOUTUBE_KEY"

    /**
     * The array lists both relay keys in declaration order so that callers can loop over them.
     * Array elements stay assignable through this reference.
     */
    val STREAM_RELAY_PREF_KEYS = arrayOf(
        ECAUCTION_PREF_STREAM_RELAY_FACEBOOK_KEY,
        ECAUCTION_PREF_STREAM_RELAY_YOUTUBE_KEY
    )

    /**
     * This holds only a host name, with no scheme or path, unlike BUYEE_URL below, which is a full
     * address with query parameters.
     */
    const val BUYEE_AUTHORITY = "twyahoo.buyee.jp"
    const val BUYEE_URL = "https://twyahoo.buyee.jp?utm_source=twy&utm_medium=twy_mypage_appa&rc=twy_mypage_app&mrc1=twy&mrc2=cobrand_app&mrc3=link"

    const val BUYEE_MNC_AD_PRODUCT_URL = "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_top@2x.png"
    const val BUYEE_MNC_AD_DESC_URL = "https://s.yimg.com/cv/apiv2/default/buyee/tw_banner_down@2x.png"

    // Price compare path segment
    const val PRICE_COMPARE_ROOT_PATH_SEGMENT = "compareshopping"

    const val DEEP_LINK_BOOTH_PAGE = "linkBoothPage"
    const val DEEP_LINK_CATEGORY_PAGE = "linkCategoryPage"
    const val DEEP_LINK_INDEX = "linkIndex"
    const val DEEP_LINK_ITEM_PAGE = "linkItemPage"
    const val DEEP_LINK_ORDER_BUYER = "linkOrderBuyer"
    const val DEEP_LINK_ORDER_SELLER = "linkOrderSeller"
    const val DEEP_LINK_POST_PAGE = "linkPostPage"
    const val DEEP_LINK_RATING_LIST = "linkRatingList"
    const val DEEP_LINK_RATING_BUYER = "linkRatingBuyer"
    const val DEEP_LINK_RATING_SELLER = "linkRatingSeller"
    const val DEEP_LINK_RATING_REPLY = "linkRatingReply"
    const val DEEP_LINK_UNKNOWN = "linkUnknown"

    private const val APP_INDEX_APP_URI = "android-app://com.yahoo.mobile.client.android.ecauction/https/tw.bid.yahoo.com/"
    /**
     * Both templates are joined with the private base at compile time. The backslash stops Kotlin
     * from treating $S as a string template, so the literal characters $S% stay in the resulting
     * string.
     */
    const val APP_INDEX_APP_URI_SEARCH = APP_INDEX_APP_URI + "search/auction/product?p=\$S%&act=srp"
    const val APP_INDEX_APP_URI_CATEGORY = APP_INDEX_APP_URI + "tw/\$S%-category.html"

    /**
     * Each of the six payment strings begins with a dot. They are private and are reachable
     * outside the object only through ALL_PAYMENTS.
     */
    private const val PAYMENT_YAPEE_CASH = ".pockii"
    private const val PAYMENT_YAPEE_PDA = ".pockii_pda"
    private const val PAYMENT_YAPEE_FAMI = ".pockii_famicvs"
    private const val PAYMENT_YAPEE_SEVEN = ".pockii_711cvs"
    private const val PAYMENT_YAPEE_CREDIT_CARD = ".pockii_cc"
    private const val PAYMENT_YAPEE_CUP = ".pockii_cup"

    /**
     * 255 is the largest value an 8-bit colour channel can hold.
     */
    const val COLOR_ALPHA_MAX = 255

    /**
     * Inside ECConstants, an unqualified Regex resolves to this nested object, so code here that
     * needs the standard regex class has to write kotlin.text.Regex.
     */
    object Regex {
        /**
         * The pattern matches five hyphen-separated hexadecimal groups of 8, 4, 4, 4 and 12
         * characters, in either case. It has no anchors, so it can match a UUID inside a longer
         * string when used for searching.
         */
        const val UUID = "[0-9a-fA-F]{8}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{4}\\-[0-9a-fA-F]{12}"
        /**
         * The pattern requires the https scheme and allows any number of subdomain labels, each
         * made of letters, digits or hyphens and ending in a dot. After the domain it allows an
         * optional port of one to five digits. The address must then end, or continue with a slash
         * followed by non-whitespace characters.
         */
        const val YAHOO_DOMAIN_URL = "https://([a-zA-Z0-9\\-]+\\.)*yahoo.com(?:\\:\\d{1,5})?(?:$|/\\S*)"
        /**
         * The host must be one of five fixed subdomain names before the common domain, using
         * https. As in the pattern above, the address either ends there or continues with a slash
         * and a non-whitespace path.
         */
        const val AUCTION_TUMBLR_URL = "https://(?:aucboard|yahoo\\-auction\\-hot|yauctionuniversity|auchelp|ybidding).tumblr.com(?:$|/\\S*)"
    }

}
