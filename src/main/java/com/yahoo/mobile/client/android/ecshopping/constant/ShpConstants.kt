/*
 * Collects app-wide constants: page sizes, limits, request codes, time spans, and numeric ids for
 * booth, promotion, pickup and payment types, plus enums that translate server or URI values into
 * app choices. The IntDef and StringDef annotations have source retention, so lint checks
 * annotated parameters against the listed constants, and nothing of them remains at runtime.
 * CartType keeps two separate numberings. Its value holds the shipping id, which
 * getCartTypeFromShippingId reverses. cartTypeValueForUri and getCartTypeFromUriQuery use a
 * different code set, so a code from one numbering must never be looked up in the other.
 */
package com.yahoo.mobile.client.android.ecshopping.constant

import android.net.Uri
import androidx.annotation.IntDef
import androidx.annotation.IntRange
import androidx.annotation.StringDef
import com.google.gson.annotations.SerializedName
import com.yahoo.mobile.client.android.ecshopping.ui.cluster.ShpAttributeDisplayStrategy
import com.yahoo.mobile.client.android.mbox.model.MboxCategory
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

object ShpConstants {

    const val APP_NAME_EC_SHOPPING = "com.yahoo.mobile.client.android.ecshopping"

    const val HIDDEN_TITLE_TEXT = " "

    const val COLLAPSING_TOOLBAR_LAYOUT_SCRIM_ANIMATION_DURATION = 200
    const val URI_DEFAULT_USER_PHOTO = "https://s.yimg.com/dh/ap/social/profile/profile_b192.png"

    object Endpoints {
        // Static pages served from the cloud storage host.
        @JvmField
        val CLOUD_STATIC_BASE_URI: Uri = Uri.parse("https://cloud-static.example/")
        /**
         * A relative path with no leading slash, so joining it to CLOUD_STATIC_BASE_URI relies on
         * that URI's trailing slash for the separator.
         */
        const val STATIC_COUPON_INFO_PATH = "coupon-info"
    }

    // ---------------------------------------------------------------------------------------------
    // Cart type
    // ---------------------------------------------------------------------------------------------
    enum class CartType(val value: Int) {
        /**
         * value is the shipping id. FAST_HOME is 30 here but "40" in URI form, so each type's two
         * codes must be kept apart.
         */
        FAST_HOME(30),
        CVS(20),
        HOME(10),
        /**
         * STORE's value of -1 is never returned by getCartTypeFromShippingId, and STORE has no URI
         * code, so neither lookup can produce STORE.
         */
        STORE(-1)
        ;

        /**
         * Gives the cart code used in URIs, which matches value only for HOME. CVS is 20 as a
         * shipping id but "50" here, and STORE gives null.
         */
        val cartTypeValueForUri
            get() = when (this) {
                HOME -> "10"
                FAST_HOME -> "40"
                CVS -> "50"
                else -> null
            }

        companion object {
            /**
             * Reverses value for the three positive ids. Any other id, including -1, gives null,
             * for example 20 gives CVS but 40 gives null.
             */
            fun getCartTypeFromShippingId(value: Int) = when (value) {
                10 -> HOME
                20 -> CVS
                30 -> FAST_HOME
                else -> null
            }

            /**
             * Reverses cartTypeValueForUri. Null, an unknown string, or a shipping id such as "20"
             * gives null, because URI codes and shipping ids differ.
             */
            fun getCartTypeFromUriQuery(value: String?) = when (value) {
                "10" -> HOME
                "40" -> FAST_HOME
                "50" -> CVS
                else -> null
            }
        }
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
        DEAL_TOPIC_CHANNEL,
    }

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

    enum class PromotionSortType {
        RECOMMEND,
        LATEST,
        PRICE_ASC,
        PRICE_DESC;

        companion object {
            /**
             * Overloads the generated valueOf(String) by parameter type. It maps four display sort
             * types, and null or any other sort type gives null.
             */
            fun valueOf(sortType: ShpAttributeDisplayStrategy.SortType?): PromotionSortType? {
                return when (sortType) {
                    ShpAttributeDisplayStrategy.SortType.SORT_TYPE_LOWEST -> PRICE_ASC
                    ShpAttributeDisplayStrategy.SortType.SORT_TYPE_HIGHEST -> PRICE_DESC
                    ShpAttributeDisplayStrategy.SortType.SORT_TYPE_PV -> RECOMMEND
                    ShpAttributeDisplayStrategy.SortType.SORT_TYPE_DATE -> LATEST
                    else -> null
                }
            }
        }
    }

    enum class DailyDealItemCategory(val categoryName: String) {
        CATEGORY_DEFAULT("category_default"),
        CATEGORY_8H("category_8h"),
        CATEGORY_FASHION("category_fashion"),
        CATEGORY_3C("category_3c"),
        CATEGORY_LIFE("category_life")
    }

    const val LOG_EVENT_EVERY_NUMBER_OF_ITEMS_VIEWED = 10 // items

    const val ENABLE_RELOAD_MIP = true

    /**
     * With SOURCE retention lint checks this annotation at compile time, and it cannot be read by
     * reflection at runtime.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(PROMOTION_TYPE_DISCOUNT, PROMOTION_TYPE_ACTPROMO, PROMOTION_TYPE_MIP, PROMOTION_TYPE_NSM, PROMOTION_TYPE_QTA)
    annotation class PromotionType

    /**
     * The allowed set is 0 to 5 plus 11 for BOOTH_TYPE_COMBO_PACK, so it is not a contiguous
     * range.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(BOOTH_TYPE_NORMAL, BOOTH_TYPE_PCDIY, BOOTH_TYPE_NSM, BOOTH_TYPE_BOOKS, BOOTH_TYPE_VOUCHER, BOOTH_TYPE_QTA, BOOTH_TYPE_COMBO_PACK)
    annotation class GdBoothType

    /**
     * PICKUP_LOCATION_TYPE_VIRTUAL_ACCOUNT (4) is not in this list, so lint flags it when it is
     * passed to an annotated parameter.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(PICKUP_LOCATION_TYPE_CUSTOMIZE, PICKUP_LOCATION_TYPE_SEVEN_ELEVEN, PICKUP_LOCATION_TYPE_CVS, PICKUP_LOCATION_TYPE_ESD, PICKUP_LOCATION_TYPE_OVERSEAS, PICKUP_LOCATION_TYPE_FAMILY, PICKUP_LOCATION_TYPE_ETICKET)
    annotation class GdPickupLocation

    /**
     * Allows fourteen payment ids. PAYMENT_ID_WELFARE_FUND (7) and PAYMENT_ID_FULL_PAY (99) fall
     * outside this set.
     */
    @Retention(AnnotationRetention.SOURCE)
    @IntDef(PAYMENT_ID_CASH_ON_DELIVERY, PAYMENT_ID_EASY_PAY, PAYMENT_ID_CREDIT_CARD, PAYMENT_ID_CVS_PAY_ONLY, PAYMENT_ID_CVS_PAY_AND_PICK, PAYMENT_ID_APPLE_PAY, PAYMENT_ID_LINE_PAY, PAYMENT_ID_GOOGLE_PAY, PAYMENT_ID_ATM, PAYMENT_ID_NON_CREDIT_CARD_BASED_INSTALLMENT_PAY, PAYMENT_ID_CREDIT_CARD_INSTALMENT, PAYMENT_ID_CREDIT_CARD_REWARD, PAYMENT_ID_AFTER_PAY_AFTEE, PAYMENT_ID_AFTER_PAY_ATOME)
    annotation class GdPaymentType

    /**
     * Each SerializedName equals its constant's name, so Gson reads and writes the same upper-case
     * strings. Numeric levels go through valueOf instead.
     */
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
        CATITEM
        ;

        companion object {
            /**
             * get CategoryLevel by enum value (level)
             */
            fun valueOf(@IntRange(from = 0, to = 4) categoryLevel: Int): CategoryLevel? {
                // Level numbers follow declaration order, so each result's ordinal equals the
                // input. Out-of-range values such as 5 or -1 give null, because IntRange is only a
                // lint hint.
                return when (categoryLevel) {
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

    const val PARSEC_STORE_TYPE_STORE = "STORE"
    const val PARSEC_STORE_TYPE_YAHOO = "YAHOO"

    /**
     * Limits annotated String parameters to the two store-type values above.
     */
    @Retention(AnnotationRetention.SOURCE)
    @StringDef(PARSEC_STORE_TYPE_STORE, PARSEC_STORE_TYPE_YAHOO)
    annotation class ParsecStoreType

    // ---------------------------------------------------------------------------------------------
    // RivenDell
    // ---------------------------------------------------------------------------------------------
    const val RIVENDELL_APP_ID_SHOPPING = "publishhistory.twshopping"

    const val RIVENDELL_TYPE_ID_BROADCAST = "broadcast"
    const val RIVENDELL_TYPE_ID_ORDER = "order"
    const val RIVENDELL_TYPE_ID_PERSONAL = "personal"
    const val RIVENDELL_TYPE_ID_QNA = "qna"
    const val RIVENDELL_TYPE_ID_TARGET = "target"

    val RIVENDELL_APP_ID_ALL = arrayOf(RIVENDELL_APP_ID_SHOPPING)

    /**
     * Builds one map entry per app id, each holding categories for all five type ids in a fixed
     * order. An app id added to RIVENDELL_APP_ID_ALL gets the same five. The map is built once,
     * when the object is first initialized.
     */
    val RIVENDELL_APP_ID_CATEGORY_MAP = RIVENDELL_APP_ID_ALL.associateWith { appId ->
        listOf(
            MboxCategory(appId, RIVENDELL_TYPE_ID_BROADCAST),
            MboxCategory(appId, RIVENDELL_TYPE_ID_ORDER),
            MboxCategory(appId, RIVENDELL_TYPE_ID_PERSONAL),
            MboxCategory(appId, RIVENDELL_TYPE_ID_QNA),
            MboxCategory(appId, RIVENDELL_TYPE_ID_TARGET)
        )
    }

    // ---------------------------------------------------------------------------------------------

    const val DEFAULT_CONNECTION_TIMEOUT = 10000

    // Query values of the coupon APIs
    const val QUERY_VALUE_COUPON_FILTER_PROFILE_DEFAULT = "DEFAULT"
    const val QUERY_VALUE_TAG_NDUP = "NDUP"
    const val QUERY_VALUE_TAG_ALLDUP = "ALLDUP"
    const val ERROR_CODE_2078 = 2078
    const val ERROR_CODE_2077 = 2077
    const val DAILYDEAL_REFRESH_TIME_HOUR = 10 // 10 for AM10:00
    const val DAILYDEAL_REFRESH_TIME_MINUTE = 0
    /**
     * These are Long so that span arithmetic stays 64-bit. For example, 30 days in milliseconds is
     * 30 × 86,400 × 1000 = 2,592,000,000, which is above Int's maximum of 2,147,483,647.
     */
    const val SECS_IN_HOUR = 60L * 60L
    const val SECS_IN_MINUTE = 60L
    const val SECS_IN_DAY = 24L * 60L * 60L
    const val TIMESTAMP_MILLISECONDS_1994 = 757378087000L

    const val URL_WEBLINK_PREFIX = "https://tw.buy.yahoo.com"
    /**
     * In this date-pattern syntax, MM is the month and mm is minutes, and HH is the 24-hour clock.
     */
    const val TIME_FORMAT_YMDHM = "yyyy/MM/dd HH:mm"
    // ec-shopping-api default page size
    const val ECSHOPPING_PAGE_SIZE = 20
    const val ECSHOPPING_MIP_PAGE_SIZE = 10
    const val ECSHOPPING_LOADMORE_THRESHOLD = 5

    const val RECENT_BROWSED_LIST_MAX_COUNT = 25
    const val RECENT_BROWSED_CLUSTER_LIST_MAX_COUNT = 9
    const val CHANNEL_ENTRY_MAX_NUMBER_IN_ROW_MY_ACCOUNT = 4

    const val SRP_PRODUCT_LIST_FRAGMENT_TAG = "SRP_PRODUCT_LIST_FRAGMENT_TAG"
    const val SALES_CHARTS_MIX_CATEGORY_ID = "-1"
    const val ITEM_PAGE_RECOMMEND_PRODUCT_DISPLAY_COUNT = 20
    /**
     * The three request codes 9999, 10000 and 10001 are distinct, so results arriving at one
     * handler can be told apart.
     */
    const val REQUEST_CODE_NPS_SURVEY = 10000
    const val REQUEST_CODE_REMIND_SERVICE_ALARM = 9999
    const val REQUEST_CODE_CHALLENGE_REMINDER = 10001
    const val OPEN_VOICE_SEARCH = "voiceSearch"

    const val MIN_DISPLAYED_NUM_FOLLOWER = 1_000

    const val ENABLE_FILTER_QTA = true

    /**
     * This is the standard HTTP status for rate-limited requests.
     */
    const val HTTP_TOO_MANY_REQUESTS = 429

    const val BOOTH_TYPE_NORMAL = 0
    const val BOOTH_TYPE_PCDIY = 1
    const val BOOTH_TYPE_NSM = 2
    const val BOOTH_TYPE_BOOKS = 3
    const val BOOTH_TYPE_VOUCHER = 4
    const val BOOTH_TYPE_QTA = 5
    const val BOOTH_TYPE_COMBO_PACK = 11

    const val PROMOTION_TYPE_DISCOUNT = 1
    const val PROMOTION_TYPE_ACTPROMO = 2
    const val PROMOTION_TYPE_MIP = 3
    const val PROMOTION_TYPE_NSM = 4
    const val PROMOTION_TYPE_QTA = 5

    // For targeting tag line
    const val TARGETING_MAX_COUNT = 5

    /**
     * The two fixed tabs use the negative string ids "-1" and "-2", which keeps them distinct from
     * each other.
     */
    const val DISCOVERY_STREAM_HOME_TAB_ID = "-1"
    const val DISCOVERY_STREAM_AI_MAGAZINE_TAB_ID = "-2"

    const val ID_EGS_CATEGORY_ALL_BRAND = "25734323"
    const val PICKUP_LOCATION_TYPE_CUSTOMIZE = 0
    const val PICKUP_LOCATION_TYPE_SEVEN_ELEVEN = 1
    const val PICKUP_LOCATION_TYPE_CVS = 2
    const val PICKUP_LOCATION_TYPE_ESD = 3
    const val PICKUP_LOCATION_TYPE_VIRTUAL_ACCOUNT = 4
    const val PICKUP_LOCATION_TYPE_OVERSEAS = 5
    const val PICKUP_LOCATION_TYPE_FAMILY = 6
    const val PICKUP_LOCATION_TYPE_ETICKET = 7

    const val PAYMENT_ID_ATM = 1
    const val PAYMENT_ID_CVS_PAY_ONLY = 2
    const val PAYMENT_ID_CVS_PAY_AND_PICK = 3
    const val PAYMENT_ID_CREDIT_CARD = 4
    const val PAYMENT_ID_CREDIT_CARD_REWARD = 5
    const val PAYMENT_ID_CREDIT_CARD_INSTALMENT = 6
    const val PAYMENT_ID_WELFARE_FUND = 7
    const val PAYMENT_ID_CASH_ON_DELIVERY = 8
    const val PAYMENT_ID_EASY_PAY = 9
    /**
     * APPLE_PAY (11) is declared before LINE_PAY (10). Across the list, each id from 1 to 15 is
     * used exactly once.
     */
    const val PAYMENT_ID_APPLE_PAY = 11
    const val PAYMENT_ID_LINE_PAY = 10
    const val PAYMENT_ID_GOOGLE_PAY = 12
    const val PAYMENT_ID_NON_CREDIT_CARD_BASED_INSTALLMENT_PAY = 13

    const val PAYMENT_ID_AFTER_PAY_AFTEE = 14
    const val PAYMENT_ID_AFTER_PAY_ATOME = 15

    /**
     * 99 stands apart from the 1 to 15 range and is not in GdPaymentType.
     */
    const val PAYMENT_ID_FULL_PAY = 99

    const val MAX_RANGE_VALUE = 100_000 // The max value default shows in the range slider.

    /**
     * Through CategoryLevel.valueOf, level 2 maps to SUB.
     */
    const val FLAGSHIP_STORE_CATEGORY_LEVEL = 2
}
