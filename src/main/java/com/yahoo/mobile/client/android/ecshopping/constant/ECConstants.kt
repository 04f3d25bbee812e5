/*
 * Holds the app's shared constants: integer codes for booth, payment, pickup and promotion types,
 * Android request and job ids, time units, paging limits, feature flags and server host names per
 * environment. It also holds small enums with lookups from raw ints, shipping ids, URI query
 * strings or sort types, and each lookup returns null when nothing matches. Most members are
 * compile-time constants, so their values are inlined wherever they are used. The only mutable
 * state is the six web view host properties, which start with production values and change only
 * through initWebViewHost.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

import androidx.annotation.IntRange
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.AttributeDisplayStrategy
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import kotlin.annotation.AnnotationRetention

/**
 * The constant definition for EC Shopping app
 */
object ECConstants {

    /**
     * Typed as Long because 757378087000 is far above Int's maximum of about 2.1 billion.
     */
    const val TIMESTAMP_MILLISECONDS_1994: Long = 757378087000

    // Reminder push request code.
    const val REQUEST_CODE_NPS_SURVEY = 10000
    /**
     * The request codes 10000, 10001 and 9999 differ from each other and from RQS_IMAGE_SLIDER
     * (9995). On Android, PendingIntents created with the same request code and an equal intent
     * resolve to one PendingIntent, so reusing a code would make them share it.
     */
    const val REQUEST_CODE_CHALLENGE_REMINDER = 10001
    const val REQUEST_CODE_REMIND_SERVICE_ALARM = 9999

    // JobService job id.
    const val JOB_ID_UPDATE_THEME_SERVICE = 1000
    /**
     * JobScheduler keeps one job per id, and scheduling with an id already in use replaces that
     * job, so 1000, 1001 and 1002 stay distinct.
     */
    const val JOB_ID_CHALLENGE_REMINDER_DISPLAY_SERVICE = 1001
    const val JOB_ID_ALARM_REMINDER_DISPLAY_SERVICE = 1002

    // Second in a day
    const val SECS_IN_DAY = 24 * 60 * 60L

    // Second in an hour
    const val SECS_IN_HOUR = 60 * 60L

    // Second in a minute
    const val SECS_IN_MINUTE = 60L

    /**
     * Booth types run 0 to 5, then jump to 11 for the combo pack. Code compares them as plain
     * ints, so a new type needs a value not taken here.
     */
    const val BOOTH_TYPE_NORMAL = 0
    const val BOOTH_TYPE_PCDIY = 1
    const val BOOTH_TYPE_NSM = 2
    const val BOOTH_TYPE_BOOKS = 3
    const val BOOTH_TYPE_VOUCHER = 4
    const val BOOTH_TYPE_QTA = 5
    const val BOOTH_TYPE_COMBO_PACK = 11

    /**
     * Payment ids 1 to 15 are consecutive, while full pay sits apart at 99, so a range check over
     * 1..15 would not include it.
     */
    const val PAYMENT_ID_FULL_PAY = 99
    const val PAYMENT_ID_ATM = 1
    const val PAYMENT_ID_CVS_PAY_ONLY = 2
    const val PAYMENT_ID_CVS_PAY_AND_PICK = 3
    const val PAYMENT_ID_CREDIT_CARD = 4
    const val PAYMENT_ID_CREDIT_CARD_REWARD = 5
    const val PAYMENT_ID_CREDIT_CARD_INSTALMENT = 6
    const val PAYMENT_ID_WELFARE_FUND = 7
    const val PAYMENT_ID_CASH_ON_DELIVERY = 8
    const val PAYMENT_ID_EASY_PAY = 9
    const val PAYMENT_ID_LINE_PAY = 10
    const val PAYMENT_ID_APPLE_PAY = 11
    const val PAYMENT_ID_GOOGLE_PAY = 12
    const val PAYMENT_ID_NON_CREDIT_CARD_BASED_INSTALLMENT_PAY = 13
    const val PAYMENT_ID_AFTER_PAY_AFTEE = 14
    const val PAYMENT_ID_AFTER_PAY_ATOME = 15

    /**
     * Pickup location types run 0 to 7 without gaps.
     */
    const val PICKUP_LOCATION_TYPE_CUSTOMIZE = 0
    const val PICKUP_LOCATION_TYPE_SEVEN_ELEVEN = 1
    const val PICKUP_LOCATION_TYPE_CVS = 2
    const val PICKUP_LOCATION_TYPE_ESD = 3
    const val PICKUP_LOCATION_TYPE_VIRTUAL_ACCOUNT = 4
    const val PICKUP_LOCATION_TYPE_OVERSEAS = 5
    const val PICKUP_LOCATION_TYPE_FAMILY = 6
    const val PICKUP_LOCATION_TYPE_ETICKET = 7

    /**
     * Promotion types start at 1; no type uses 0.
     */
    const val PROMOTION_TYPE_DISCOUNT = 1
    const val PROMOTION_TYPE_ACTPROMO = 2
    const val PROMOTION_TYPE_MIP = 3
    const val PROMOTION_TYPE_NSM = 4
    const val PROMOTION_TYPE_QTA = 5

    // Web link prefix of EC Shopping
    const val URL_WEBLINK_PREFIX = "https://tw.buy.yahoo.com"

    // Default connection timeout in millis
    const val DEFAULT_CONNECTION_TIMEOUT = 10000

    // Parsec store fq
    const val PARSEC_STORE_TYPE_STORE = "STORE"
    const val PARSEC_STORE_TYPE_YAHOO = "YAHOO"

    /**
     * Equals the package prefix of this file.
     */
    const val APP_NAME_EC_SHOPPING = "com.yahoo.mobile.client.android.ecshopping"

    // DailyDeal refresh time
    const val DAILYDEAL_REFRESH_TIME_HOUR = 10
    /**
     * Together with the hour constant above, this gives a refresh time of 10:00.
     */
    const val DAILYDEAL_REFRESH_TIME_MINUTE = 0

    // Rivendell type ids
    const val RIVENDELL_TYPE_ID_BROADCAST = "broadcast"
    const val RIVENDELL_TYPE_ID_ORDER = "order"
    const val RIVENDELL_TYPE_ID_PERSONAL = "personal"
    const val RIVENDELL_TYPE_ID_QNA = "qna"
    const val RIVENDELL_TYPE_ID_TARGET = "target"

    // Shopping rivendell app id
    const val RIVENDELL_APP_ID_SHOPPING = "publishhistory.twshopping"
    /**
     * Every id in this array gets its own entry in the map below.
     */
    val RIVENDELL_APP_ID_ALL = arrayOf(
        RIVENDELL_APP_ID_SHOPPING
    )
    /**
     * Built once when the object is initialised. associateWith keys each app id to a list of five
     * MboxCategory values, one per type id, in the order broadcast, order, personal, qna, target.
     * With the single id present, the map holds one entry of five categories.
     */
    val RIVENDELL_APP_ID_CATEGORY_MAP: Map<String, List<MboxCategory>> = RIVENDELL_APP_ID_ALL.associateWith {
        listOf(
            MboxCategory(it, RIVENDELL_TYPE_ID_BROADCAST),
            MboxCategory(it, RIVENDELL_TYPE_ID_ORDER),
            MboxCategory(it, RIVENDELL_TYPE_ID_PERSONAL),
            MboxCategory(it, RIVENDELL_TYPE_ID_QNA),
            MboxCategory(it, RIVENDELL_TYPE_ID_TARGET)
        )
    }

    const val SRP_PRODUCT_LIST_FRAGMENT_TAG = "SRP_PRODUCT_LIST_FRAGMENT_TAG"

    /**
     * As const values, these flags are inlined at compile time, so branches on them are fixed per
     * build and cannot change at runtime.
     */
    const val ENABLE_RELOAD_MIP = true

    const val OPEN_VOICE_SEARCH = "voiceSearch"

    const val ENABLE_ITEM_PAGE_FOLD_DETAIL: Boolean = false

    const val ENABLE_FILTER_QTA = true

    const val MIN_DISPLAYED_NUM_FOLLOWER = 1000

    const val ID_EGS_CATEGORY_ALL_BRAND = "25734323"

    enum class CategoryLevel {
        @SerializedName("HOME")
        HOME,

        @SerializedName("ZONE")
        ZONE,

        @SerializedName("SUB")
        SUB,

        @SerializedName("CAT")
        CAT,

        @SerializedName("CATITEM")
        CATITEM;

        companion object {
            @JvmStatic
            fun valueOf(@IntRange(from = 0, to = 4) rootCategoryLevel: Int): CategoryLevel? {
                return when (rootCategoryLevel) {
                    0 -> HOME
                    1 -> ZONE
                    2 -> SUB
                    3 -> CAT
                    4 -> CATITEM
                    else -> null
                }
            }
        }
    }

    /**
     * No explicit values are given, so ordinal() follows declaration order, and reordering the
     * constants changes any ordinal that is stored or compared.
     */
    enum class DealType {
        MOBILE_ONLY_DEAL,
        TODAY_DEAL,
        NEWLY_MIP,
        TOTAL_MIP,
        YOU_MAY_LIKE,
        FLAGSHIP_STORE,
        CHANNEL_ENTRY,
        FLASH_SALE_NOW,
        TARGETING,
        TOPIC_CHANNEL,
    }

    /**
     * categoryName is a lowercase string that differs from the constant name. Matching by that
     * string has to go through categoryName, because valueOf only accepts the constant name.
     */
    enum class DailyDealItemCategory(val categoryName: String) {
        CATEGORY_DEFAULT("category_default"),
        CATEGORY_8H("category_8h"),
        CATEGORY_FASHION("category_fashion"),
        CATEGORY_3C("category_3c"),
        CATEGORY_LIFE("category_life");
    }

    enum class DailyDealItemType {
        DEAL_MOBILE_ONLY,
        DEAL_BIG,
        DEAL_SMALL,
        DEAL_NEWLY_MIP,
        DEAL_TOTAL_MIP,
        DEAL_YOU_MAY_LIKE_SEPARATOR,
        DEAL_YOU_MAY_LIKE_PRODUCT,
        DEAL_YOU_MAY_LIKE_PROMOTION,
        DEAL_CATEGORY_HEADER,
        DEAL_MORE_ITEMS,
        DEAL_FLAGSHIP_STORE,
        DEAL_CHANNEL_ENTRY,
        DEAL_FLASH_SALE_NOW,
        DEAL_TARGETING,
        DEAL_TOPIC_CHANNEL
    }

    const val LOG_EVENT_EVERY_NUMBER_OF_ITEMS_VIEWED = 10

    const val ITEM_PAGE_RECOMMEND_PRODUCT_DISPLAY_COUNT = 20

    /**
     * In SimpleDateFormat and DateTimeFormatter patterns, MM is the month, mm the minute and HH
     * the hour from 0 to 23. Changing the letter case changes the output without any error.
     */
    const val TIME_FORMAT_YMDHM = "yyyy/MM/dd HH:mm"

    const val MAX_RANGE_VALUE = 100000

    const val RQS_IMAGE_SLIDER = 9995

    //discover beyond
    const val DISCOVERY_STREAM_HOME_TAB_ID = "-1"
    const val DISCOVERY_STREAM_AI_MAGAZINE_TAB_ID = "-2"

    /**
     * A single space, not an empty string.
     */
    const val HIDDEN_TITLE_TEXT = " "

    /**
     * Starts at the production host, and the private setter leaves initWebViewHost as the only way
     * to change it. The const vals it refers to are declared further down but are inlined at
     * compile time, so their position causes no initialisation-order problem.
     */
    var ECSHOPPING_WEBVIEW_MOBILE_BASE_HOST: String = WEB_URL_ECSHOPPING_BASE_HOST_PROD
        private set

    var ECSHOPPING_WEBVIEW_PC_BASE_HOST: String = WEB_URL_ECSHOPPING_PC_BASE_HOST_PROD
        private set

    var ECSHOPPING_WEBVIEW_MOBILE_PAY_HOST: String = WEB_URL_ECSHOPPING_PAY_BASE_HOST_PROD
        private set

    var ECSHOPPING_WEBVIEW_PAY_HOST: String = WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_PROD
        private set

    var ECSHOPPING_WEBVIEW_FE_ECO_HOST: String = WEB_URL_ECSHOPPING_FE_ECO_HOST_PROD
        private set

    var ECSHOPPING_WEBVIEW_YAHOO_HOST: String = WEB_URL_ECSHOPPING_YAHOO_HOST_PROD
        private set

    /**
     * Sets all six hosts together from one environment. PROD and STAGE use their matching
     * constants. DEV uses the beta constants for five hosts and the stage value for the last one,
     * as only prod and stage variants of that host are declared. Any other Environment value
     * leaves the hosts unchanged, and reads before the first call see the production values.
     */
    fun initWebViewHost(host: Environment) {
        when (host) {
            Environment.PROD -> {
                ECSHOPPING_WEBVIEW_MOBILE_BASE_HOST = WEB_URL_ECSHOPPING_BASE_HOST_PROD
                ECSHOPPING_WEBVIEW_PC_BASE_HOST = WEB_URL_ECSHOPPING_PC_BASE_HOST_PROD
                ECSHOPPING_WEBVIEW_MOBILE_PAY_HOST = WEB_URL_ECSHOPPING_PAY_BASE_HOST_PROD
                ECSHOPPING_WEBVIEW_PAY_HOST = WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_PROD
                ECSHOPPING_WEBVIEW_FE_ECO_HOST = WEB_URL_ECSHOPPING_FE_ECO_HOST_PROD
                ECSHOPPING_WEBVIEW_YAHOO_HOST = WEB_URL_ECSHOPPING_YAHOO_HOST_PROD
            }
            Environment.STAGE -> {
                ECSHOPPING_WEBVIEW_MOBILE_BASE_HOST = WEB_URL_ECSHOPPING_BASE_HOST_STAGE
                ECSHOPPING_WEBVIEW_PC_BASE_HOST = WEB_URL_ECSHOPPING_PC_BASE_HOST_STAGE
                ECSHOPPING_WEBVIEW_MOBILE_PAY_HOST = WEB_URL_ECSHOPPING_PAY_BASE_HOST_STAGE
                ECSHOPPING_WEBVIEW_PAY_HOST = WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_STAGE
                ECSHOPPING_WEBVIEW_FE_ECO_HOST = WEB_URL_ECSHOPPING_FE_ECO_HOST_STAGE
                ECSHOPPING_WEBVIEW_YAHOO_HOST = WEB_URL_ECSHOPPING_YAHOO_HOST_STAGE
            }
            Environment.DEV -> {
                ECSHOPPING_WEBVIEW_MOBILE_BASE_HOST = WEB_URL_ECSHOPPING_BASE_HOST_BETA
                ECSHOPPING_WEBVIEW_PC_BASE_HOST = WEB_URL_ECSHOPPING_PC_BASE_HOST_BETA
                ECSHOPPING_WEBVIEW_MOBILE_PAY_HOST = WEB_URL_ECSHOPPING_PAY_BASE_HOST_BETA
                ECSHOPPING_WEBVIEW_PAY_HOST = WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_BETA
                ECSHOPPING_WEBVIEW_FE_ECO_HOST = WEB_URL_ECSHOPPING_FE_ECO_HOST_BETA
                ECSHOPPING_WEBVIEW_YAHOO_HOST = WEB_URL_ECSHOPPING_YAHOO_HOST_STAGE
            }
            else -> {}
        }
    }

    const val WEB_URL_ECSHOPPING_DOMAIN_NAME = "buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_FE_ECO_HOST_BETA = "beta-fe.eco.yahoo.com"
    const val WEB_URL_ECSHOPPING_FE_ECO_HOST_STAGE = "stage-fe.eco.yahoo.com"
    const val WEB_URL_ECSHOPPING_FE_ECO_HOST_PROD = "fe.eco.yahoo.com"

    const val WEB_URL_ECSHOPPING_BASE_HOST_PROD_OLD = "m.buy.yahoo.com.tw"
    const val WEB_URL_ECSHOPPING_BASE_HOST_PROD = "m.tw.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_BASE_HOST_STAGE = "canary-m.tw.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_BASE_HOST_BETA = "staging-m.tw.buy.yahoo.com"

    const val WEB_URL_ECSHOPPING_PC_BASE_HOST_PROD_OLD = "buy.yahoo.com.tw"
    const val WEB_URL_ECSHOPPING_PC_BASE_HOST_PROD = "tw.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PC_BASE_HOST_STAGE = "canary-tw.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PC_BASE_HOST_BETA = "staging-tw.buy.yahoo.com"

    const val WEB_URL_ECSHOPPING_PAY_BASE_HOST_PROD = "m.tw.pay.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PAY_BASE_HOST_STAGE = "mstage-twpay.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PAY_BASE_HOST_BETA = "sb-m-twpay.buy.yahoo.com"

    const val WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_PROD = "twpay.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_STAGE = "stage-twpay.buy.yahoo.com"
    const val WEB_URL_ECSHOPPING_PC_PAY_BASE_HOST_BETA = "sb-twpay.buy.yahoo.com"

    const val WEB_URL_ECSHOPPING_YAHOO_HOST_PROD = "tw.mobi.yahoo.com"
    const val WEB_URL_ECSHOPPING_YAHOO_HOST_STAGE = "staging-tw.mobi.yahoo.com"

    const val WEB_URL_ECSHOPPING_BILLING_BASE_HOST = "tw.billing.yahoo.com"
    const val WEB_URL_ECSHOPPING_CO_BRANDED_CCARD_BASE_HOST = "tw.cards.yahoo.com"

    const val ECSHOPPING_BUILD_TYPE_RELEASE = "release"
    const val ECSHOPPING_BUILD_TYPE_DOGFOOD = "dogfood"
    const val ECSHOPPING_BUILD_TYPE_DEBUG = "debug"

    const val RECENT_BROWSED_LIST_MAX_COUNT = 25
    const val RECENT_BROWSED_CLUSTER_LIST_MAX_COUNT = 9

    const val SALES_CHARTS_MIX_CATEGORY_ID = "-1"

    const val ECSHOPPING_PAGE_SIZE = 20

    const val ECSHOPPING_MIP_PAGE_SIZE = 10

    const val ECSHOPPING_LOADMORE_THRESHOLD = 5

    /**
     * Passed to CategoryLevel.valueOf, 2 yields SUB.
     */
    const val FLAGSHIP_STORE_CATEGORY_LEVEL = 2

    enum class PromotionSortType {
        RECOMMEND,
        LATEST,
        PRICE_ASC,
        PRICE_DESC;

        companion object {
            /**
             * A null input skips the when and returns null. The else branch sends any SORT_TYPE
             * other than the four mapped ones to null as well.
             */
            @JvmStatic
            fun valueOf(strategySortType: AttributeDisplayStrategy.SORT_TYPE?): PromotionSortType? {
                var sortType: PromotionSortType? = null
                if (strategySortType != null) {
                    when (strategySortType) {
                        AttributeDisplayStrategy.SORT_TYPE.SORT_TYPE_LOWEST -> sortType = PRICE_ASC
                        AttributeDisplayStrategy.SORT_TYPE.SORT_TYPE_HIGHEST -> sortType =
                            PRICE_DESC
                        AttributeDisplayStrategy.SORT_TYPE.SORT_TYPE_PV -> sortType = RECOMMEND
                        AttributeDisplayStrategy.SORT_TYPE.SORT_TYPE_DATE -> sortType = LATEST
                        else -> {}
                    }
                }
                return sortType
            }
        }
    }

    /**
     * value holds the same number that getCartTypeFromShippingId maps back, so FAST_HOME has value
     * 30 and shipping id 30 yields FAST_HOME. STORE has value -1, and neither lookup below ever
     * returns it.
     */
    enum class CartType(val value: Int) {
        FAST_HOME(30),
        CVS(20),
        HOME(10),
        STORE(-1);

        /**
         * STORE gets null here. The other three strings are exactly those getCartTypeFromUriQuery
         * accepts, so HOME, FAST_HOME and CVS survive a round trip through a query string.
         */
        val cartTypeValueForUri: String?
            get() = when (this) {
                HOME -> WebConstants.QUERY_VALUE_CART_TYPE_HOME
                FAST_HOME -> WebConstants.QUERY_VALUE_CART_TYPE_FAST_HOME
                CVS -> WebConstants.QUERY_VALUE_CART_TYPE_CVS
                else -> null
            }

        companion object {
            /**
             * Matches literal ints rather than reading value, so changing an enum's value also
             * needs a change here. Unknown ids, including -1, return null.
             */
            fun getCartTypeFromShippingId(shippingId: Int): CartType? {
                return when (shippingId) {
                    10 -> HOME
                    30 -> FAST_HOME
                    20 -> CVS
                    else -> null
                }
            }

            /**
             * Any string matching none of the three query values, null included, returns null.
             */
            fun getCartTypeFromUriQuery(queryValue: String?): CartType? {
                return when (queryValue) {
                    WebConstants.QUERY_VALUE_CART_TYPE_HOME -> HOME
                    WebConstants.QUERY_VALUE_CART_TYPE_FAST_HOME -> FAST_HOME
                    WebConstants.QUERY_VALUE_CART_TYPE_CVS -> CVS
                    else -> null
                }
            }
        }
    }

    const val URI_DEFAULT_USER_PHOTO = "https://s.yimg.com/dh/ap/social/profile/profile_b192.png"

    const val COLLAPSING_TOOLBAR_LAYOUT_SCRIM_ANIMATION_DURATION = 200

    const val TARGETING_MAX_COUNT = 5

    /**
     * At 5 entries per row, the 10 entries per page make two full rows in the discovery stream.
     * The account page row holds 4.
     */
    const val CHANNEL_ENTRY_MAX_NUMBER_PER_PAGE_DISCOVERY_STREAM = 10
    const val CHANNEL_ENTRY_MAX_NUMBER_IN_ROW_MY_ACCOUNT = 4
    const val CHANNEL_ENTRY_MAX_NUMBER_IN_ROW_DISCOVERY_STREAM = 5

    /**
     * SOURCE retention keeps these five annotations out of compiled class files. They declare no
     * members or targets, so they only label code at source level.
     */
    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class GdPaymentType

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class GdBoothType

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class GdPickupLocation

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class PROMOTION_TYPE

    @kotlin.annotation.Retention(AnnotationRetention.SOURCE)
    annotation class ParsecStoreType
}
