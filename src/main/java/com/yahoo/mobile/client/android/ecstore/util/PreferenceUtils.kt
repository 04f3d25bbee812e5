
/*
 * Persists the app's settings, engineer-mode environment choices, recently browsed ids, per-store
 * order trackers and several time-stamped server caches in Android SharedPreferences. These are
 * spread over many named preference files plus the default one. Most values are Kotlin properties
 * delegated to SharedPreferenceDelegates or SharedPreferenceDynamicKey helpers built on those
 * files, so a read or assignment goes straight to storage. The category, ads, banner, maintenance
 * and similar caches keep a raw string next to a write timestamp; their getters ask isExpired
 * whether that timestamp is older than the cache's period and parse the string only when it is
 * not, returning null otherwise. upgradePreference moves old keys out of the default preferences
 * step by step, tracked by preferenceVersion. Some timestamps are stored in seconds and others in
 * milliseconds, and every getter must pass isExpired the matching TimeUnit.
 */
package com.yahoo.mobile.client.android.ecstore.util

import android.content.Context
import com.yahoo.mobile.client.android.ecstore.engineermode.ChatEnableMode
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecstore.account.StoAccountManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.engineermode.EngineerModeConstantsKt.SHARED_PREFERENCES_NAME as PREF_ENGINEER_MODE
import com.yahoo.mobile.client.android.ecstore.engineermode.EngineerModeConstantsKt.getPREF_WEB_VIEW_HOST
import com.yahoo.mobile.client.android.ecstore.models.Category
import com.yahoo.mobile.client.android.ecstore.models.DiscoveryStreamEntries
import com.yahoo.mobile.client.android.ecstore.models.DsCategories
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ImageSearchCategories
import com.yahoo.mobile.client.android.ecstore.models.PromoteStoreBanners
import com.yahoo.mobile.client.android.ecstore.models.ReminderType
import com.yahoo.mobile.client.android.ecstore.models.ScheduleReminderType
import com.yahoo.mobile.client.android.ecstore.models.SidebarAds
import com.yahoo.mobile.client.android.ecstore.models.SnapupSellingReminderSubscription
import com.yahoo.mobile.client.android.ecstore.models.SubCategories
import com.yahoo.mobile.client.android.ecstore.network.StoApiEnvironment
import com.yahoo.mobile.client.android.ecstore.network.StoGsonRegistry
import com.yahoo.mobile.client.android.ecstore.models.StorePopularKeywords
import com.yahoo.mobile.client.android.ecstore.network.StoWebViewEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperMaintenance
import com.yahoo.mobile.client.android.libs.ecmix.preference.PreferenceUtil
import com.yahoo.mobile.client.android.libs.ecmix.preference.SharedPreferenceDelegates
import com.yahoo.mobile.client.android.libs.ecmix.preference.SharedPreferenceDynamicKey
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCPrismHostEnv
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import java.util.ArrayDeque
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * All state lives in this singleton: the delegates are built once when the object initializes and
 * share the preference instances declared beside them, so every caller in the process reads and
 * writes the same files.
 */
object PreferenceUtils {

/**
 * Name of the file behind settingPreference; it is the one file-name constant here that is visible
 * outside the object.
 */
const val PREF_SETTING = "app_setting"
private const val PREF_VERSION = "app_version"
private const val PREF_LOCATION = "app_location"
private const val PREF_REFERRER = "app_referrer"
private const val PREF_CATEGORY_DATA_CACHE = "app_category_data_cache"
private const val PREF_ORDER_TRACKER = "app_order_tracker"
/**
 * Plain private vals rather than const, so they are set during object initialization in
 * declaration order; each is declared above the lazy block that reads it.
 */
private val PREF_SUB_CATEGORY_CACHE = "app_category_cache"
private val PREF_PARENT_CATEGORY_CACHE = "app_parent_category_cache"
private val PREF_IMAGE_SEARCH_CATEGORIES_CACHE = "app_image_search_categories_cache"
private const val PREF_CITY_DISTRICT_COLLECTION_CACHE = "app_city_district_collection_cache"
private const val PREF_DS_ENTRIES_CACHE = "app_ds_entries_cache"
private const val PREF_MAINTENANCE = "app_system_notification"
private const val PREF_VOUCHER_PROMOTION_ORDER = "app_voucher_order"
private const val PREF_VOUCHER_LOCATION_RECENT_FILTER = "app_voucher_location_recent_filter"
private const val PREF_REMINDER_SCHEDULE = "reminder_schedule"
private const val PREF_REMINDER_ACKNOWLEDGED = "app_reminder_acknowledged"
private const val PREF_PROMOTION_DIALOG_CACHE = "app_promotion_dialog_cache"
private const val PREF_SNAPUP_REMINDER = "app_snapup_reminder"
private const val PREF_COVER_PAGE = "app_cover_page"
private const val PREF_PROMOTE_STORE_BANNERS_CACHE = "app_store_banner_cache"
private const val PREF_CO_SERVER_NAME_CACHE = "co_server_name_cache"
private const val PREF_CO_SERVER_NAME_CACHE_CSN_1 = "co_server_name_1"
/**
 * Periods for the Cacheable delegates are in milliseconds: 24 * 60 * 60 * 1000 = 86,400,000.
 */
private const val PREF_CO_SERVER_NAME_CACHE_CSN_1_EXPIRE_PERIOD = 24 * 60 * 60 * 1000L // 1 day
private const val PREF_CO_SERVER_NAME_CACHE_CSN_2 = "co_server_name_2"
/**
 * The Int product 30 * 24 * 60 * 60 = 2,592,000 fits in an Int, and multiplying by 1000L lifts it
 * to Long, giving 2,592,000,000 ms; as pure Int arithmetic the result would pass Int.MAX_VALUE
 * (2,147,483,647) and wrap.
 */
private const val PREF_CO_SERVER_NAME_CACHE_CSN_2_EXPIRE_PERIOD = 30 * 24 * 60 * 60 * 1000L // 30 days
private const val PREF_CO_SERVER_NAME_CACHE_ACT_CODE = "activity_code"
private const val PREF_CO_SERVER_NAME_CACHE_ACT_CODE_EXPIRE_PERIOD = 24 * 60 * 60 * 1000L // 1 day
private const val PREF_SMART_RATING_INVITE = "smart_rating_invite"
private val PREF_SIDEBAR_ADS_CACHE = "app_sidebar_ads_cache"
private const val PREF_SIDEBAR_ADS_CACHE_TS = "app_sidebar_ads_cache_timestamp"
private val PREF_SELECTED_CHANNEL_LIST_FILTER_CACHE = "app_selected_channel_list_filter_cache"
private const val PREF_SELECTED_CHANNEL_LIST_FILTER = "pref_selected_channel_list_filter"
private const val PREF_IS_FIRST_TIME_LAUNCH = "pref_is_first_time_launch"
private const val PREF_NPS_ENABLE_TIMESTAMP = "app_nps_enable_timestamp"
private const val PREF_VERSION_SKIP_UPGRADE = "pref_version_skip_upgrade"
/**
 * The same name appears in the removal list of upgradePreference step 0, but that removal acts on
 * the default preferences, while this constant is the key base inside the sub-category cache file,
 * so the two do not collide.
 */
private const val PREF_SUBCATEGORY_CACHE = "pref_categorylist_cache"
private const val PREF_SUBCATEGORY_CACHE_TS = "pref_categorylist_cache_timestamp"
private const val PREF_PARENTCATEGORY_CACHE = "pref_parentcategorylist_cache"
private const val PREF_PARENTCATEGORY_CACHE_TS = "pref_parentcategorylist_cache_timestamp"
private const val PREF_CATEGORYDATA_CACHE = "pref_categorydata_cache"
private const val PREF_CATEGORYDATA_CACHE_TS = "pref_categorydata_cache_timestamp"
private const val PREF_DSCATEGORIES_CACHE = "pref_dscategories_cache"
private const val PREF_DSCATEGORIES_CACHE_TS = "pref_dscategories_cache_timestamp"
private const val PREF_SWITCH_PROPERTY_REWARD_REWARDED = "pref_switch_property_reward_rewarded"
private const val PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT = "pref_switch_property_reward_daliy_out"


/**
 * Seconds, not milliseconds: 1 * 60 * 60 * 24 = 86,400. Category getters pass it with
 * TimeUnit.SECONDS and scale it, e.g. ×2 = 172,800 s (2 days) and ×20 = 1,728,000 s (20 days).
 */
private const val CATEGORYCACHE_EXPIRE_PERIOD = (1 * 60 * 60 * 24).toLong()// 1 day
/**
 * Also seconds: one day converted through kotlin.time gives 86,400, which getDsCategoriesCache
 * uses without scaling.
 */
private val DSCATEGORIES_CACHE_EXPIRE_PERIOD = 1.toDuration(DurationUnit.DAYS).toLong(DurationUnit.SECONDS)// 1 day
/**
 * File name for the ds-categories cache; the keys inside that file are PREF_DSCATEGORIES_CACHE and
 * its _TS partner.
 */
private const val PREF_DS_CATEGORIES_CACHE= "app_ds_categories_cache"

/**
 * Although lazy, this is forced while the object initializes, because the delegates below receive
 * the instance in their constructors. ECSuperEnvironment.context must therefore be ready before
 * any member of PreferenceUtils is first touched. The same holds for the other lazily opened files
 * that are handed to delegates at declaration.
 */
private val defaultPreference by lazy {
    PreferenceManager.getDefaultSharedPreferences(context)
}

//******************************************************************************
// Monocle Debug Related
var monocleUtherHost: String? by SharedPreferenceDelegates.StringType(defaultPreference,
    "pref_monocle_uther_host", MNCUtherHostEnv.Production.toString())
/**
 * Stored as a string whose default is Production's toString(); the get…Env functions below parse
 * it back into the enum.
 */
var monoclePrismHost: String? by SharedPreferenceDelegates.StringType(defaultPreference,
    "pref_monocle_prism_host", MNCPrismHostEnv.Production.toString())

/**
 * Enum.valueOf matches the stored string against constant names, so a string that names no
 * constant throws IllegalArgumentException; the elvis only covers a null read.
 */
fun getMonocleUtherHostEnv(): MNCUtherHostEnv {
    return MNCUtherHostEnv.valueOf(monocleUtherHost ?: MNCUtherHostEnv.Production.toString())
}

/**
 * Parses the same way as getMonocleUtherHostEnv, but against MNCPrismHostEnv constant names.
 */
fun getMonoclePrismHostEnv(): MNCPrismHostEnv {
    return MNCPrismHostEnv.valueOf(monoclePrismHost ?: MNCUtherHostEnv.Production.toString())
}
//******************************************************************************
// Triple Dots Debug related

var tripleDotsApi: String? by SharedPreferenceDelegates.StringType(defaultPreference,
    "pref_tripledots_api", TDSEnvironment.ApiEnv.PROD.toString())

/**
 * Parses tripleDotsApi by ApiEnv constant name; a null read falls back to PROD, but an unmatched
 * string makes valueOf throw.
 */
fun getTripleDotsApiEnv(): TDSEnvironment.ApiEnv {
    return TDSEnvironment.ApiEnv.valueOf(tripleDotsApi ?: TDSEnvironment.ApiEnv.PROD.toString())
}

/**
 * Follows the same string-backed pattern as tripleDotsApi, with PixelFrameEnv.PRODUCTION as the
 * default.
 */
var pixelFrameEnv: String? by SharedPreferenceDelegates.StringType(defaultPreference, "pref_pixelframe_api", TDSEnvironment.PixelFrameEnv.PRODUCTION.toString())
fun getPixelFrameApiEnv(): TDSEnvironment.PixelFrameEnv {
    return TDSEnvironment.PixelFrameEnv.valueOf(pixelFrameEnv
        ?: TDSEnvironment.PixelFrameEnv.PRODUCTION.toString())
}

//******************************************************************************
// Chat enable mode (engineer mode), one of the ChatEnableMode values
private var chatEnableModeValue: String? by SharedPreferenceDelegates.StringType(defaultPreference,
    "pref_chat_enable_mode", ChatEnableMode.ByControlCenter.value)

/**
 * Only read access is exposed; the stored text is a ChatEnableMode value string, with
 * ByControlCenter's value passed as the delegate's default.
 */
fun getChatEnableMode(): String? = chatEnableModeValue

//******************************************************************************
// Category Personalization related
var categoryPersonalization: List<String>? by SharedPreferenceDelegates.ListType.StringType(defaultPreference, "pref_category_personalization", null)

//******************************************************************************
// Preload dialog related
var isSonyPreloadDialogShown:Boolean by SharedPreferenceDelegates.BooleanType(defaultPreference, "pref_sony_preload_dialog_shown")

var npsEnableTimestamp: Long by SharedPreferenceDelegates.LongType(defaultPreference, PREF_NPS_ENABLE_TIMESTAMP)

/**
 * Passes true as the default, so the flag reads true on a fresh install until some caller writes
 * false.
 */
var isFirstTimeLaunch: Boolean by SharedPreferenceDelegates.BooleanType(defaultPreference, PREF_IS_FIRST_TIME_LAUNCH, true)

/**
 * These getters resolve a string resource on every access, but the settingPreference delegates
 * below read them once, when the object is built, so each delegate's key is fixed from then on.
 */
val PREF_ENABLE_SEARCH_HISTORY: String
    get() = string(R.string.sto_pref_key_search_history_enable)
val PREF_ENABLE_RECENT_BROWSED: String
    get() = string(R.string.sto_pref_key_recent_browsed_enable)
val PREF_ENABLE_CHAT_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_chat_enable)
val PREF_OPEN_SHOPPING_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_open_shopping)
val PREF_OPEN_AUCTION_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_open_auction)
val PREF_ENABLE_SNAPUP_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_snapup_enable)
val PREF_ENABLE_COUPON_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_coupon_enable)
val PREF_ENABLE_ANNOUNCEMENT_NOTIFICATION: String
    get() = string(R.string.sto_pref_key_notification_announcements_enable)

/**
 * Target of the upgradePreference loop; every version below it needs a when branch that ends by
 * writing the next version number.
 */
private const val PREFERENCE_VERSION = 2

/**
 * Passes "" rather than null as the default.
 */
var versionSkipUpgrade: String? by SharedPreferenceDelegates.StringType(defaultPreference,
        PREF_VERSION_SKIP_UPGRADE, "")

/**
 * The version counter gets a file of its own, apart from the default preferences whose keys step 0
 * of upgradePreference deletes.
 */
private val preferenceVersionPreference by lazy {
    context.getSharedPreferences(
            PREF_VERSION,
            Context.MODE_PRIVATE)
}

/**
 * upgradePreference reads this as the first step to run, and each step writes the next number when
 * it finishes.
 */
var preferenceVersion by SharedPreferenceDelegates.IntType(preferenceVersionPreference, "pref_version_number")

/**
 * Target file of the step-0 migration: the setters declared below write here, while the old keys
 * lived in the default preferences.
 */
private val settingPreference by lazy {
    context.getSharedPreferences(
        PREF_SETTING,
        Context.MODE_PRIVATE)
}


/**
 * Both toggles default to true. upgradePreference step 0 overwrites them with the values found
 * under the old default-preference keys, which also default to true.
 */
var isSearchHistoryEnabled: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
        PREF_ENABLE_SEARCH_HISTORY, true)
var isRecentBrowsedEnabled: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
                PREF_ENABLE_RECENT_BROWSED, true)
/**
 * Shares its key name with an old default-preference entry; step 0 copies that entry here and then
 * removes only the default-preference copy.
 */
var notificationSubscribeTime: String? by SharedPreferenceDelegates.StringType(settingPreference,
                                                              "pref_subscribe_notification_time_stamp")

var isEnableChatNotification: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
                PREF_ENABLE_CHAT_NOTIFICATION, true)
/**
 * Step 0 fills this from the old "pref_nearby_notification_enable" key.
 */
var isEnableAnnouncementNotification: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
                PREF_ENABLE_ANNOUNCEMENT_NOTIFICATION, true)
/**
 * Also copied in step 0, using 0 when the old key is missing.
 */
var enableAnnouncementNotificationTimestamp: Long by SharedPreferenceDelegates.LongType(settingPreference,
                                                                  "pref_notification_announcements_enable_timestamp")
var isEnableSnapupNotification: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
                PREF_ENABLE_SNAPUP_NOTIFICATION, true)
var isEnableCouponNotification: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference,
                PREF_ENABLE_COUPON_NOTIFICATION, true)
var previousAppLaunchTime: Long by SharedPreferenceDelegates.LongType(settingPreference,
        "pref_previous_app_launch_time_stamp")

var isForceEnableAllBuckets: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference, "pref_force_enable_all_buckets")

var isEnablePreProductionMobileWeb: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference, "pref_enable_pp_mobile_web")

var hasTempStoreCollection: Boolean by SharedPreferenceDelegates.BooleanType(settingPreference, "pref_has_temp_store_collection")

private val referrerPreference by lazy {
    context.getSharedPreferences(PREF_REFERRER, Context.MODE_PRIVATE)
}

private val smartRatingPreference by lazy {
    context.getSharedPreferences(PREF_SMART_RATING_INVITE, Context.MODE_PRIVATE)
}

var isSmartRatingEnabled: Boolean by SharedPreferenceDelegates.BooleanType(
    smartRatingPreference, "pref_smart_rating_is_enabled", true)

var smartRatingLastFeedbackTimestamp: Long by SharedPreferenceDelegates.LongType(
    smartRatingPreference, "pref_smart_rating_feedback_timestamp", 0L)

var smartRatingAppVersionCodeOfFeedback: Int by SharedPreferenceDelegates.IntType(
    smartRatingPreference, "pref_smart_rating_app_version_code_of_feedback")

/**
 * Holds one entry per store id; its value is that store's orderId-to-key map, serialized by
 * MapUtils.mapToString.
 */
private val orderTrackerPreference by lazy {
    context.getSharedPreferences(PREF_ORDER_TRACKER, Context.MODE_PRIVATE)
}

/**
 * resetEngineerModeSharedPreference wipes this whole file, which includes the web view host read
 * by getWebViewEnvironment. The API server choice sits in the default preferences and survives.
 */
private val engineerModeSharedPreference by lazy {
    context.getSharedPreferences(PREF_ENGINEER_MODE, Context.MODE_PRIVATE)
}


/**
 * Dynamic-key string list kept in the default preferences; hasRecentBrowsedData finds its entries
 * by this prefix, minus the trailing underscore, among all keys.
 */
private val browsedStore = SharedPreferenceDynamicKey.ListType.StringType(
    defaultPreference,
    "pref_browsed_store_ids_",
    emptyList(),
    ",",
    20
)

/**
 * Same layout as browsedStore under its own prefix, which hasRecentBrowsedData also scans for.
 */
private val browsedProduct = SharedPreferenceDynamicKey.ListType.StringType(
    defaultPreference,
    "pref_recent_browsed_product_ids_",
    emptyList(),
    ",",
    20
)

fun resetEngineerModeSharedPreference() {
    // apply empties the in-memory copy at once and writes the change to disk asynchronously.
    engineerModeSharedPreference.edit().clear().apply()
}

fun hasRecentBrowsedData(): Boolean {
    // all returns every key of the default file, so this is linear in the key count. Matching is
    // by substring, so any key containing either fragment counts, and the first hit returns true.
    val keyList = defaultPreference.all.keys
    for (rawKey in keyList) {
        if (rawKey.contains("pref_recent_browsed_product_ids")
            || rawKey.contains("pref_browsed_store_ids")
        ) {
            return true
        }
    }
    return false
}

fun removeAllRecentBrowsedProductId() {
    browsedProduct.clear()
}

fun removeAllRecentBrowsedStoreId() {
    browsedStore.clear()
}

fun getRecentBrowsedProductIdList(productId: String?): List<String>? {
    // A null or empty id yields an empty list, while a lookup with a valid id may still yield
    // null, so callers must handle both.
    if (productId.isNullOrEmpty()) {
        return emptyList()
    }

    return browsedProduct[productId]
}

fun getBrowsedStoreIdList(storeId: String?): List<String>? {
    if (storeId.isNullOrEmpty()) {
        return emptyList()
    }

    return browsedStore[storeId]
}

fun removeRecentBrowsedProductId(productId: String?, itemId: String?) {
    // Both ids must be non-empty; otherwise the call silently does nothing.
    if (productId.isNullOrEmpty() || itemId.isNullOrEmpty()) {
        return
    }
    browsedProduct.remove(productId, itemId)
}

fun addRecentBrowsedProductId(productId: String?, itemId: String?) {
    if (productId.isNullOrEmpty() || itemId.isNullOrEmpty()) {
        return
    }
    browsedProduct.add(productId, itemId)
}

/**
 * storeId selects the list and aLong is the entry removed from it; if either is null or empty,
 * nothing happens.
 */
fun removeRecentBrowsedStoreId(storeId: String?, aLong: String?) {
    if (storeId.isNullOrEmpty() || aLong.isNullOrEmpty()) {
        return
    }
    browsedStore.remove(storeId, aLong)
}

/**
 * Takes the same guard as removeRecentBrowsedStoreId, then adds aLong to the list selected by
 * storeId.
 */
fun addBrowsedStoreId(storeId: String?, aLong: String?) {
    if (storeId.isNullOrEmpty() || aLong.isNullOrEmpty()) {
        return
    }
    browsedStore.add(storeId, aLong)
}

fun getOrderTrackerHashMapByStoreId(storeId: String?): Map<String, String> {
    // An empty id, or a missing or empty stored string, gives a fresh empty LinkedHashMap, so
    // callers get a non-null map in every case.
    if (storeId.isNullOrEmpty()) {
        return LinkedHashMap()
    }

    val orderTrackerInfo = orderTrackerPreference.getString(storeId, null)

    return if (orderTrackerInfo.isNullOrEmpty()) {
        LinkedHashMap()
    } else {
        MapUtils.stringToMap(orderTrackerInfo)
    }
}

fun updateOrderTrackerHashMap(storeId: String?, orderId: String?, key: String?) {
    if (storeId.isNullOrEmpty() || orderId.isNullOrEmpty() || key.isNullOrEmpty()) {
        return
    }

    // Read-modify-write: the stored map is copied into a mutable one, the orderId entry is set or
    // replaced, and the whole map is written back. Example: stored {A1=k1} with orderId A2 and key
    // k2 gives {A1=k1, A2=k2}; calling again with A1 and k3 replaces k1.
    val orderTrackerHashMap = getOrderTrackerHashMapByStoreId(storeId).toMutableMap()
    orderTrackerHashMap[orderId] = key

    val stringOrderTracker = MapUtils.mapToString(orderTrackerHashMap)
    orderTrackerPreference.edit().putString(storeId, stringOrderTracker).apply()
}

fun removeOrderTrackerHashMapByStoreId(storeId: String?) {
    if (storeId.isNullOrEmpty()) {
        return
    }
    // Drops the store's whole map through the SharedPreferences.remove extension below.
    orderTrackerPreference.remove(storeId)
}

/**
 * Resolved from ECSuperEnvironment on every access; each lazy preference file keeps the Context it
 * got when first opened.
 */
val context: Context
    get() {
    return ECSuperEnvironment.context
}

fun upgradePreference() {
    // The range is fixed from preferenceVersion when the loop starts, and each branch writes the
    // next version, so a run stopped between steps resumes at the next one. A stored 0 runs steps
    // 0 and 1 and ends at 2; a stored 1 runs only step 1; 2 or more runs nothing.
    for (i in preferenceVersion until PREFERENCE_VERSION) {
        when (i) {
            0 -> {
                // Values are read from the old keys before the edit below removes them; reversing
                // the order would copy only the defaults.
                val preferenceSetting = defaultPreference
                isSearchHistoryEnabled = preferenceSetting.getBoolean("pref_search_history_enable", true)
                isRecentBrowsedEnabled = preferenceSetting.getBoolean("pref_recent_browsed_enable", true)
                isEnableAnnouncementNotification = preferenceSetting.getBoolean("pref_nearby_notification_enable", true)
                notificationSubscribeTime = preferenceSetting.getString("pref_subscribe_notification_time_stamp", null)
                enableAnnouncementNotificationTimestamp = preferenceSetting.getLong("pref_notification_announcements_enable_timestamp", 0)
                with(defaultPreference.edit()) {
                    remove("pref_search_history_enable")
                    remove("pref_nearby_notification_enable")
                    // Removes only the default-preference copy; the same key name now lives in
                    // settingPreference, which was written just above.
                    remove("pref_subscribe_notification_time_stamp")
                    remove("pref_notification_announcements_enable_timestamp")
                    remove("monkey_test_enable")
                    remove("pref_nearby_coupon_list")
                    remove("pref_has_nearby_coupon")
                    remove("pref_has_new_offline_coupon")
                    remove("pref_offline_coupon_timestamp")
                    remove("pref_offline_coupon_latitude")
                    remove("ECSTORE_PREF_OFFLINE_COUPON_LONGITUDE")
                    remove("pref_nearby_last_notification_timestamp")
                    remove("pref_nearby_notify_timestamp_base_for_hour")
                    remove("pref_nearby_notify_count_in_hour")
                    remove("pref_nearby_notify_timestamp_base_for_day")
                    remove("pref_nearby_notify_count_in_day")
                    remove("pref_nearby_request_interval_millis")
                    remove("pref_previous_dailyupdate_timestamp")
                    remove("pref_previous_location_timestamp")
                    remove("pref_previous_location_latitude")
                    remove("pref_previous_location_longitude")
                    remove("pref_o2o_rules")
                    remove("pref_apply_all_coupons_scenario")
                    // These names match the sub-category constants, but this removal touches the
                    // default preferences, not the sub-category cache file.
                    remove("pref_categorylist_cache")
                    remove("pref_categorylist_cache_timestamp")
                    remove("app_main_category_cache")
                    remove("pref_maincategorygrid_cache_timestamp")
                    remove("pref_used_offline_coupon_list")
                    remove("pref_maintenance")
                    remove("pref_maintenance_cache_timestamp")
                    remove("pref_barcode_stores")
                    // A single apply commits every removal above as one batched edit.
                    apply()
                }
                preferenceVersion = 1
            }
            1 -> {
                // Step 1 edits the PREF_LOCATION file, not the default one.
                removePreference(PREF_LOCATION, "pref_has_new_offline_coupon")

                preferenceVersion = 2
            }
        }
    }
}

@Suppress("SameParameterValue")
private fun removePreference(pref: String, key: String) {
    // Opens the named file on every call instead of keeping it in a lazy field.
    context.getSharedPreferences(pref, Context.MODE_PRIVATE)
        .remove(key)
}

/**
 * Declared inside the object, so callers outside need PreferenceUtils in scope to use it; the
 * change is committed with apply.
 */
fun SharedPreferences.remove(key: String) {
    edit().remove(key).apply()
}

fun setCategoryDataCache(categoryId: String?, cache: String?) {
    // An empty id skips both the string and the timestamp, so the two stay paired.
    if(categoryId.isNullOrEmpty()) {
        return
    }
    categoryDataCache[categoryId] = cache

    // The timestamp is stored in seconds, e.g. 1,700,000,000,123 ms / 1000 = 1,700,000,000,
    // matching the TimeUnit.SECONDS that getCategoryDataCache passes.
    val timestamp = Calendar.getInstance().timeInMillis / 1000
    categoryDataCacheTimestamp[categoryId] = timestamp
}

fun getCategoryDataCache(categoryId: String?): Category? {
    if(categoryId.isNullOrEmpty()) {
        return null
    }

    // Fresh for twice the base period, 172,800 s. Once expired, null is returned and the stale
    // string stays stored until the next set.
    if (!isExpired(categoryDataCacheTimestamp[categoryId], CATEGORYCACHE_EXPIRE_PERIOD*2, TimeUnit.SECONDS)) {
        return Category.parseCategory(categoryDataCache[categoryId])
    }

    return null
}

private val dsCategoriesCachePreference by lazy {
    context.getSharedPreferences(PREF_DS_CATEGORIES_CACHE, Context.MODE_PRIVATE)
}

/**
 * The string and its timestamp share dsCategoriesCachePreference; the timestamp is in seconds.
 */
private var dsCategories by SharedPreferenceDelegates.StringType(dsCategoriesCachePreference, PREF_DSCATEGORIES_CACHE)

private var dsCategoriesCacheTimestamp: Long by SharedPreferenceDelegates.LongType(dsCategoriesCachePreference, PREF_DSCATEGORIES_CACHE_TS)

fun getDsCategoriesCache(): DsCategories? {
    // Fresh for 86,400 s (one day) after setDsCategoriesCache.
    if (isExpired(dsCategoriesCacheTimestamp, DSCATEGORIES_CACHE_EXPIRE_PERIOD, TimeUnit.SECONDS)) {
        return null
    }
    return DsCategories.parse(dsCategories)
}

fun setDsCategoriesCache(cache: String?) {
    dsCategories = cache

    dsCategoriesCacheTimestamp = Calendar.getInstance().timeInMillis / 1000
}

private val subCategoryCachePreference by lazy {
    context.getSharedPreferences(PREF_SUB_CATEGORY_CACHE, Context.MODE_PRIVATE)
}

/**
 * Per-category entries keyed from PREF_SUBCATEGORY_CACHE, with their timestamps in seconds in the
 * same file.
 */
private val subCategoryCache = SharedPreferenceDynamicKey.StringType(subCategoryCachePreference, PREF_SUBCATEGORY_CACHE)

private val subCategoryCacheTimestamp = SharedPreferenceDynamicKey.LongType(subCategoryCachePreference, PREF_SUBCATEGORY_CACHE_TS)

fun setSubCategoryCache(categoryId: String?, cache: String?) {
    if(categoryId.isNullOrEmpty()) {
        return
    }
    subCategoryCache[categoryId] = cache
    val timestamp = Calendar.getInstance().timeInMillis / 1000
    subCategoryCacheTimestamp[categoryId] = timestamp
}

fun getSubCategoryCache(categoryId: String?): List<Category>? {
    if(categoryId.isNullOrEmpty())
        return null
    // The root category ("0") is kept ten times longer than the others
    return if (!isExpired(subCategoryCacheTimestamp[categoryId], if(categoryId == "0") CATEGORYCACHE_EXPIRE_PERIOD*20 else CATEGORYCACHE_EXPIRE_PERIOD * 2, TimeUnit.SECONDS))
        // Example: categoryId "0" stays fresh for 1,728,000 s, while any other id, say "12", stays
        // fresh for 172,800 s.
        SubCategories.parseCategoryList(subCategoryCache[categoryId])
    else
        null

}

private val parentCategoryCachePreference by lazy {
    context.getSharedPreferences(PREF_PARENT_CATEGORY_CACHE, Context.MODE_PRIVATE)
}

private val parentCategoryCache = SharedPreferenceDynamicKey.StringType(parentCategoryCachePreference,
    PREF_PARENTCATEGORY_CACHE
)

private val parentCategoryCacheTimestamp = SharedPreferenceDynamicKey.LongType(parentCategoryCachePreference,
    PREF_PARENTCATEGORY_CACHE_TS
)

/**
 * Entries are keyed by the given id string, with a timestamp in seconds written beside them.
 */
fun setParentCategoryCache(parentCategoryIds: String?, cache: String?) {
    if(parentCategoryIds.isNullOrEmpty()) {
        return
    }
    parentCategoryCache[parentCategoryIds] = cache
    val timestamp = Calendar.getInstance().timeInMillis / 1000
    parentCategoryCacheTimestamp[parentCategoryIds] = timestamp
}

private val categoryDataCachePreference by lazy {
    context.getSharedPreferences(PREF_CATEGORY_DATA_CACHE, Context.MODE_PRIVATE)
}

/**
 * Backs setCategoryDataCache and getCategoryDataCache above; those functions run only after object
 * initialization, so referring to these later declarations is fine.
 */
private val categoryDataCache = SharedPreferenceDynamicKey.StringType(categoryDataCachePreference,
    PREF_CATEGORYDATA_CACHE
)

private val categoryDataCacheTimestamp = SharedPreferenceDynamicKey.LongType(categoryDataCachePreference,
    PREF_CATEGORYDATA_CACHE_TS
)

private val cityDistrictCollectionPreference by lazy {
    context.getSharedPreferences(PREF_CITY_DISTRICT_COLLECTION_CACHE, Context.MODE_PRIVATE)
}

private var cityDistrictCollection by SharedPreferenceDelegates.StringType(cityDistrictCollectionPreference, "pref_city_district_collection_cache")

private var cityDistrictCollectionTimestamp by SharedPreferenceDelegates.LongType(cityDistrictCollectionPreference, "pref_city_district_collection_cache_time")

fun getCityDistrictCollectionCache(): ECCityDistrictCollection? {
    // 30 * 60 * 60 * 24 = 2,592,000, read as seconds because setCityDistrictCollectionCache writes
    // the timestamp in seconds.
    if (isExpired(cityDistrictCollectionTimestamp, 30 * 60 * 60 * 24, TimeUnit.SECONDS)) {
        // cache is expired after 30 days
        return null
    }
    val result = GsonUtils.fromJson(cityDistrictCollection, object : TypeToken<ECCityDistrictCollection>() {}, StoGsonRegistry.getGson())
    // The two map setups run only on a non-null parse result and are applied to the parsed object
    // before it is returned.
    result?.setDistrictMap()
    result?.setCityMap()
    return result
}

fun setCityDistrictCollectionCache(cache: String?) {
    cityDistrictCollection = cache

    // Seconds, matching the SECONDS unit in the getter.
    val timestamp = Calendar.getInstance().timeInMillis / 1000
    cityDistrictCollectionTimestamp = timestamp
}


private val imageSearchCategoriesPreference by lazy {
    context.getSharedPreferences(PREF_IMAGE_SEARCH_CATEGORIES_CACHE, Context.MODE_PRIVATE)
}

private var imageSearchCategories by SharedPreferenceDelegates.StringType(imageSearchCategoriesPreference, "pref_image_search_categories_cache")
private var imageSearchCategoriesTimestamp by SharedPreferenceDelegates.LongType(imageSearchCategoriesPreference, "pref_image_search_categories_cache_time")

fun getImageSearchCategoriesCache() : ImageSearchCategories? {
    // No unit is passed, so the default milliseconds apply: 10,800,000 ms = 3 hours, which fits
    // the millisecond timestamp the setter writes.
    if(isExpired(imageSearchCategoriesTimestamp, 10800000)) {
        return null
    }
    return ImageSearchCategories.fromJson(imageSearchCategories)
}

fun setImageSearchCategoriesCache(cache: String?) {
    imageSearchCategories = cache
    // Milliseconds here, unlike the category caches.
    imageSearchCategoriesTimestamp = Calendar.getInstance().timeInMillis
}

/**
 * Besides the maintenance entry, this file also holds the popular-keywords cache declared at the
 * end.
 */
private val maintenancePreference by lazy {
    context.getSharedPreferences(PREF_MAINTENANCE, Context.MODE_PRIVATE)
}
private var maintenance by SharedPreferenceDelegates.StringType(maintenancePreference, "pref_maintenance")

private var maintenanceTimestamp by SharedPreferenceDelegates.LongType(maintenancePreference, "pref_maintenance_cache_timestamp")

private val voucherMarketingOrderPreference by lazy {
    context.getSharedPreferences(PREF_VOUCHER_PROMOTION_ORDER, Context.MODE_PRIVATE)
}

var voucherMarketingOrder by SharedPreferenceDelegates.IntType(voucherMarketingOrderPreference, "pref_voucher_marketing_order")

private val voucherLocationRecentFilterPreference by lazy {
    context.getSharedPreferences(PREF_VOUCHER_LOCATION_RECENT_FILTER, Context.MODE_PRIVATE)
}

/**
 * Number of filled slots in voucherLocationRecentFilter; setVoucherLocationFilter writes it before
 * the slots.
 */
var voucherLocationRecentFilterCount by SharedPreferenceDelegates.IntType(voucherLocationRecentFilterPreference, "pref_voucher_location_recent_filter_count")

/**
 * Slots are keyed "0", "1", … after the prefix, and slot 0 holds the newest filter.
 */
private var voucherLocationRecentFilter = SharedPreferenceDynamicKey.StringType(voucherLocationRecentFilterPreference, "pref_voucher_location_recent_filter_")

var voucherLocationCurrentFilter by SharedPreferenceDelegates.StringType(voucherLocationRecentFilterPreference, "pref_voucher_location_current_filter")

fun getVoucherLocationRecentFilterList(): List<String> {
    val result = mutableListOf<String>()
    // Reads slots 0 until the count and skips null or empty ones, so the result can be shorter
    // than the count.
    for (i in 0 until voucherLocationRecentFilterCount) {
        val filterItem = voucherLocationRecentFilter[i.toString()]
        if (!filterItem.isNullOrEmpty()) {
            result.add(filterItem)
        }
    }

    return result
}

// Keeps at most 4 recent filters, the newest first
fun setVoucherLocationFilter(scopeCategoryId: Int, locationIds: List<Int>?) {
    // Format is the category id followed by the ids joined with "," after a ";" prefix: scope 3
    // with [10, 12] gives "3;10,12", null ids give "3", and an empty list gives "3;" because
    // joinToString still writes the prefix.
    val locationIdsToSet = locationIds?.joinToString(",", ";") ?: ""
    val filterItem = "$scopeCategoryId$locationIdsToSet"

    val newList = ArrayDeque(getVoucherLocationRecentFilterList())

    var needUpdate = false

    // An existing identical filter is not moved to the front; only a new one is inserted at
    // position 0.
    if (!newList.contains(filterItem)) {
        newList.addFirst(filterItem)
        needUpdate = true
    }

    // At most one item is added per call, so removing one from the tail brings a list that started
    // at four back to four.
    if (newList.size > 4) {
        newList.removeLast()
        needUpdate = true
    }

    // Written on every call, even when the recent list is unchanged.
    voucherLocationCurrentFilter = filterItem

    if (!needUpdate) {
        return
    }

    // Slots above the new size are not cleared, but the count limits which slots
    // getVoucherLocationRecentFilterList reads.
    voucherLocationRecentFilterCount = newList.size
    newList.forEachIndexed { index, s ->
        voucherLocationRecentFilter[index.toString()] = s
    }
}

private val dsEntriesPreference by lazy {
    context.getSharedPreferences(PREF_DS_ENTRIES_CACHE, Context.MODE_PRIVATE)
}

private var dsEntries by SharedPreferenceDelegates.StringType(dsEntriesPreference, "pref_ds_entries_cache")
private var dsEntriesTimestamp by SharedPreferenceDelegates.LongType(dsEntriesPreference,
    "pref_ds_entries_cache_timestamp")

private val promoteStoreBannersPreference by lazy {
    context.getSharedPreferences(PREF_PROMOTE_STORE_BANNERS_CACHE, Context.MODE_PRIVATE)
}
private var promoteStoreBanners by SharedPreferenceDelegates.StringType(promoteStoreBannersPreference, "pref_store_banner_cache")
private var promoteStoreBannersTimestamp by SharedPreferenceDelegates.LongType(promoteStoreBannersPreference, "pref_store_banner_cache_timestamp")

fun getSidebarAdsCache(): SidebarAds? {
    // Sidebar timestamps are in seconds, so the one-day period is passed with TimeUnit.SECONDS.
    // These properties are declared further down, which is fine because this function runs after
    // object initialization.
    if (isExpired(sidebarAdsCacheTimestamp, SIDEBAR_ADS_CACHE_EXPIRE_PERIOD, TimeUnit.SECONDS)) {
        return null
    }
    return SidebarAds.parse(sidebarAds)
}

fun setSidebarAdsCache(cache: String?) {
    sidebarAds = cache

    sidebarAdsCacheTimestamp = Calendar.getInstance().timeInMillis / 1000
}

fun getDsEntriesCache(): DiscoveryStreamEntries? {
    // 60 * 60 * 1000 = 3,600,000 ms under the default unit; setDsEntriesCache stores milliseconds
    // to match.
    if (isExpired(dsEntriesTimestamp, 60 * 60 * 1000)) { // cache is expired after 1 hour.
        return null
    }
    return DiscoveryStreamEntries.parse(dsEntries)
}

fun setDsEntriesCache(cache: String?) {
    dsEntries = cache

    dsEntriesTimestamp = Calendar.getInstance().timeInMillis
}

fun getPromoteStoreBannersCache(): PromoteStoreBanners? {
    // Follows the same one-hour millisecond rule as the ds-entries cache.
    if (isExpired(promoteStoreBannersTimestamp, 60 * 60 * 1000)) { // cache is expired after 1 hour.
        return null
    }
    return PromoteStoreBanners.fromJson(promoteStoreBanners)
}

fun setPromoteStoreBannersCache(cache: String?) {
    promoteStoreBanners = cache

    promoteStoreBannersTimestamp = Calendar.getInstance().timeInMillis
}

private val promotionDialogPreference by lazy {
    context.getSharedPreferences(PREF_PROMOTION_DIALOG_CACHE, Context.MODE_PRIVATE)
}

/**
 * Passes -1 as the default, so -1 is read until a version has been written.
 */
var promotionDialogLastShownVersion by SharedPreferenceDelegates.IntType(promotionDialogPreference, "pref_promotion_dialog_last_shown_version", -1)


private val reminderAcknowledgedPreference by lazy {
    context.getSharedPreferences(PREF_REMINDER_ACKNOWLEDGED, Context.MODE_PRIVATE)
}

/**
 * Entries are looked up by reminderType.toString() in the two functions below.
 */
private val reminderAcknowledged = SharedPreferenceDynamicKey.BooleanType(reminderAcknowledgedPreference, "")

@JvmStatic fun getReminderAcknowledged(reminderType: ReminderType?, defaultValue: Boolean): Boolean {
    // A null type, or a type with no stored entry, gives defaultValue.
    return reminderType?.let { reminderAcknowledged[reminderType.toString(), defaultValue] } ?: defaultValue
}

fun setReminderAcknowledged(reminderType: ReminderType?, sync: Boolean) {
    // The sync argument is stored as that type's acknowledged flag; a null type writes nothing.
    reminderType ?: return
    reminderAcknowledged[reminderType.toString()] = sync
}

private val reminderSchedulePreference by lazy {
    context.getSharedPreferences(PREF_REMINDER_SCHEDULE, Context.MODE_PRIVATE)
}
/**
 * Keyed by ScheduleReminderType.value; isReminderScheduled reads a null type as false.
 */
private val reminderSchedule = SharedPreferenceDynamicKey.BooleanType(reminderSchedulePreference, "pref_reminder_schedule_")
/**
 * Public and kept in the same file as reminderSchedule, so other code records last-run times there
 * directly.
 */
val reminderLastRunAt = SharedPreferenceDynamicKey.LongType(reminderSchedulePreference, "pref_reminder_last_run_at_")

fun isReminderScheduled(reminderType: ScheduleReminderType?): Boolean {
    return reminderType?.let{reminderSchedule[reminderType.value]} ?: false
}

fun setReminderScheduled(reminderType: ScheduleReminderType?, scheduled: Boolean) {
    reminderType ?: return
    reminderSchedule[reminderType.value] = scheduled
}


private val snapupReminderPreference by lazy {
    context.getSharedPreferences(PREF_SNAPUP_REMINDER, Context.MODE_PRIVATE)
}

/**
 * Empty stored text reads back as a fresh SnapupSellingReminderSubscription, and null is written
 * as empty text, so an unset value comes back as an empty object rather than null.
 */
@JvmStatic var snapupSellingReminderSubscription by SharedPreferenceDelegates.OtherType(snapupReminderPreference, "pref_snapup_selling_reminder", SnapupSellingReminderSubscription(), { if (it.isNotEmpty()) gson.fromJson(it, SnapupSellingReminderSubscription::class.java) else SnapupSellingReminderSubscription() }, { if (it != null) gson.toJson(it) else "" })
var storeWithNewPromotionsList by SharedPreferenceDelegates.ListType.StringType(defaultPreference, "pref_store_with_new_promotions", emptyList())

fun addStoreWithNewPromotions(storeId: String?) {
    if (storeId.isNullOrEmpty()) {
        return
    }
    // Copies into a mutable list because the stored value may be null or read-only, and writes
    // only when the id is new, so this function adds no duplicates.
    val list = storeWithNewPromotionsList?.toMutableList() ?: mutableListOf()
    if (!list.contains(storeId)) {
        list.add(storeId)
        storeWithNewPromotionsList = list
    }
}

fun removeStoreWithNewPromotions(storeId: String?) {
    if (storeId.isNullOrEmpty()) {
        return
    }
    // Writes back only when the id is present; list.remove drops just its first occurrence.
    val list = storeWithNewPromotionsList?.toMutableList() ?: mutableListOf()
    if (list.contains(storeId)) {
        list.remove(storeId)
        storeWithNewPromotionsList = list
    }
}

private val coverPagePreference by lazy {
    context.getSharedPreferences(PREF_COVER_PAGE, Context.MODE_PRIVATE)
}
var coverPageLastShownTime by SharedPreferenceDelegates.LongType(coverPagePreference, "pref_cover_page_last_shown_time")
var enableCoverPage by SharedPreferenceDelegates.BooleanType(coverPagePreference, "pref_enable_cover_page", true)
var cachedCoverImage by SharedPreferenceDelegates.StringType(coverPagePreference, "pref_cached_cover_image")
/**
 * The theme values are private and reached through the get/set functions below, each of which
 * reads or writes coverPagePreference directly.
 */
private var themeVersionPref by SharedPreferenceDelegates.IntType(coverPagePreference, "pref_theme_version")
private var themeStartTimeMillisPref by SharedPreferenceDelegates.LongType(coverPagePreference, "pref_theme_start_time_millis")
private var themeEndTimeMillisPref by SharedPreferenceDelegates.LongType(coverPagePreference, "pref_theme_end_time_millis")
private var themeDownloadedImageUrlsPref by SharedPreferenceDelegates.StringSetType(coverPagePreference, "pref_theme_downloaded_image_urls")

fun getThemeVersion(): Int = themeVersionPref

fun setThemeVersion(version: Int) {
    themeVersionPref = version
}

fun getThemeStartTimeMillis(): Long = themeStartTimeMillisPref

fun setThemeStartTimeMillis(millis: Long) {
    themeStartTimeMillisPref = millis
}

fun getThemeEndTimeMillis(): Long = themeEndTimeMillisPref

fun setThemeEndTimeMillis(millis: Long) {
    themeEndTimeMillisPref = millis
}

fun getThemeDownloadedImageUrls(): Set<String>? = themeDownloadedImageUrlsPref

fun setThemeDownloadedImageUrls(urls: Set<String>?) {
    themeDownloadedImageUrlsPref = urls
}


private val coServerNameCachePreference by lazy {
    context.getSharedPreferences(PREF_CO_SERVER_NAME_CACHE, Context.MODE_PRIVATE)
}
/**
 * Three time-limited strings, each with default "" and one of the periods declared at the top (one
 * day, thirty days, one day); the expiry check itself lives in the Cacheable delegate.
 */
var coServerNameCacheCsn1 by SharedPreferenceDelegates.Cacheable.StringType(coServerNameCachePreference, PREF_CO_SERVER_NAME_CACHE_CSN_1, "", PREF_CO_SERVER_NAME_CACHE_CSN_1_EXPIRE_PERIOD)
var coServerNameCacheCsn2 by SharedPreferenceDelegates.Cacheable.StringType(coServerNameCachePreference, PREF_CO_SERVER_NAME_CACHE_CSN_2, "", PREF_CO_SERVER_NAME_CACHE_CSN_2_EXPIRE_PERIOD)
var coServerNameCacheActCode by SharedPreferenceDelegates.Cacheable.StringType(coServerNameCachePreference, PREF_CO_SERVER_NAME_CACHE_ACT_CODE, "", PREF_CO_SERVER_NAME_CACHE_ACT_CODE_EXPIRE_PERIOD)


/**
 * 86,400 s; set during object initialization, so it is ready before getSidebarAdsCache can run.
 */
private val SIDEBAR_ADS_CACHE_EXPIRE_PERIOD = 1.toDuration(DurationUnit.DAYS).toLong(DurationUnit.SECONDS)// 1 day

private val sidebarAdsCachePreference by lazy {
    context.getSharedPreferences(PREF_SIDEBAR_ADS_CACHE, Context.MODE_PRIVATE)
}

/**
 * The same constant names both the file and the key inside it.
 */
private var sidebarAds by SharedPreferenceDelegates.StringType(sidebarAdsCachePreference, PREF_SIDEBAR_ADS_CACHE)

private var sidebarAdsCacheTimestamp by SharedPreferenceDelegates.LongType(sidebarAdsCachePreference, PREF_SIDEBAR_ADS_CACHE_TS)

private val selectedChannelListFilterPreference by lazy {
    context.getSharedPreferences(PREF_SELECTED_CHANNEL_LIST_FILTER_CACHE, Context.MODE_PRIVATE)
}

var selectedChannelListFilter by SharedPreferenceDelegates.StringType(selectedChannelListFilterPreference, PREF_SELECTED_CHANNEL_LIST_FILTER)

@JvmStatic fun getIsOver18(): Boolean {
     // With no active account guid the answer is false; otherwise it comes from
     // PreferenceUtil.isUnlockedRestrictedContent for that guid.
     return StoAccountManager.getInstance().getActiveAccountGuid()?.let { guid ->
         PreferenceUtil.isUnlockedRestrictedContent(guid)
     } ?: false
}

var isSwitchPropertyRewardRewarded by SharedPreferenceDelegates.BooleanType(defaultPreference, PREF_SWITCH_PROPERTY_REWARD_REWARDED, false)
var switchPropertyRewardDailyOutDataTime by SharedPreferenceDelegates.StringType(defaultPreference, PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT, null)

fun getApiEnvironment(): StoApiEnvironment {
    val preferenceSetting = defaultPreference
    // Stored in the default preferences, so resetEngineerModeSharedPreference leaves it untouched;
    // whenever StoApiEnvironment.of returns null, Prod is used.
    val value = preferenceSetting.getString("pref_api_server", null)
    return StoApiEnvironment.of(value) ?: StoApiEnvironment.Prod
}

fun setApiEnvironment(env: StoApiEnvironment) {
    val preferenceSetting = defaultPreference
    preferenceSetting.edit().putString("pref_api_server", env.value).apply()
}

fun getWebViewEnvironment(): StoWebViewEnvironment {
    // The key comes from the engineer-mode constants, and the file is the one
    // resetEngineerModeSharedPreference clears; whenever of returns null, Prod is used.
    val value: String? = engineerModeSharedPreference.getString(getPREF_WEB_VIEW_HOST(), null)
    return StoWebViewEnvironment.of(value) ?: StoWebViewEnvironment.Prod
}

fun setWebViewEnvironment(env: StoWebViewEnvironment) {
    engineerModeSharedPreference.edit().putString(getPREF_WEB_VIEW_HOST(), env.value).apply()
}

// A zero timestamp counts as expired
private fun isExpired(timestampInSecond: Long, time: Long, unit: TimeUnit = TimeUnit.MILLISECONDS): Boolean {
    // Both values are converted with the same unit, so despite the parameter name the stored
    // timestamp must be in whatever unit the caller passes: seconds for the category and sidebar
    // caches, and milliseconds under the default. Example with SECONDS: timestamp 1,000,000 and
    // period 172,800 become 1,000,000,000 ms and 172,800,000 ms, so the entry expires once the
    // clock passes 1,172,800,000 ms.
    val timestamp = unit.toMillis(timestampInSecond)
    val thresholdInMillis = unit.toMillis(time)
    val currentTimestamp = Calendar.getInstance().timeInMillis

    // The comparison is strict, so an age exactly equal to the threshold is still fresh. A
    // timestamp ahead of the clock gives a negative age, which also counts as fresh.
    return timestamp == 0L || currentTimestamp - timestamp > thresholdInMillis
}

// Maintenance
fun getMaintenanceCache(): ECSuperMaintenance? {
    // setMaintenanceCache writes maintenanceTimestamp in milliseconds, matching the default unit.
    if (isExpired(maintenanceTimestamp, 10 * 60 * 1000)) { // cache is expired after 10 mins
        return null
    }
    // When fresh, the JSON is parsed with the Gson from StoGsonRegistry; an expired entry stays
    // stored and null is returned.
    return GsonUtils.fromJson(maintenance, object: TypeToken<ECSuperMaintenance>() {}, StoGsonRegistry.getGson())
}

fun setMaintenanceCache(value: String?) {
    maintenance = value

    maintenanceTimestamp = Calendar.getInstance().timeInMillis
}

// Popular keywords
private var popularKeywords by SharedPreferenceDelegates.StringType(maintenancePreference, "pref_popular_keywords")

/**
 * Shares maintenancePreference with the maintenance cache; both timestamps are in milliseconds.
 */
private var popularKeywordsTimestamp by SharedPreferenceDelegates.LongType(maintenancePreference, "pref_popular_keywords_cache_timestamp")

fun getPopularKeywordsCache(): StorePopularKeywords? {
    // 3,600,000 ms under the default unit; setPopularKeywordsCache writes milliseconds to match.
    if (isExpired(popularKeywordsTimestamp, 60 * 60 * 1000)) { // cache is expired after 1 hour.
        return null
    }
    return GsonUtils.fromJson(popularKeywords, object: TypeToken<StorePopularKeywords>() {}, StoGsonRegistry.getGson())
}

fun setPopularKeywordsCache(cache: String?) {
    popularKeywords = cache

    popularKeywordsTimestamp = Calendar.getInstance().timeInMillis
}
}
