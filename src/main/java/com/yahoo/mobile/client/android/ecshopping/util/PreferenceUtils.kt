/*
 * Persists small pieces of app state on the device through Android SharedPreferences, exposed as
 * one singleton of typed getters and setters. Most values live in a lazily opened default file
 * named after the package. User choices such as video auto-play, dark mode and notification topics
 * go to the settings file, and developer overrides for backend hosts go to an engineer-mode file.
 * Several caches get a file of their own through getSharedPreference, named after their key
 * constant. Each getter supplies a fallback for a missing key, so callers get 0, -1, false, true,
 * an empty string or null rather than an error, and all access needs the application context from
 * ContextRegistry.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecshopping.constant.AuctionEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.Environment
import com.yahoo.mobile.client.android.ecshopping.constant.GqlEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.MapiEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.MembershipEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.PrismEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.RushBuyEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.VvipChatEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.sas.BreakingInfo
import com.yahoo.mobile.client.android.ecshopping.notification.NotificationTopic
import com.yahoo.mobile.client.android.ecshopping.video.VideoAutoPlayOption
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCGqlHostEnv
import com.yahoo.mobile.client.android.monocle.MNCPrismHostEnv
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * As a Kotlin object it has one instance per process, so the lazily opened preference handles
 * below are created once and shared by every caller.
 */
object PreferenceUtils {

    /**
     * Lifetime of the similar-product categories cache in hours;
     * getSimilarProductAllowedCategoriesCacheString turns it into 12 * 3,600,000 = 43,200,000 ms.
     */
    @SuppressWarnings("MagicNumber")
    private const val DEFAULT_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_EXPIRE_HOURS = 12

    /**
     * Name of the settings file opened by settingSharedPreference; video auto-play, dark mode,
     * search history and per-topic notification switches are kept there rather than in the default
     * file.
     */
    const val PREF_SETIINGS = "app_settings"

    private const val PREF_COSERVERNAME1 = "coServerName1"

    private const val PREF_COSERVERNAME2 = "coServerName2"

    /**
     * The banner id and time keys are written with commit, so both are on disk by the time their
     * setters return.
     */
    private const val PREF_BANNER_SHOWED_ID = "banner_showed_id"

    private const val PREF_BANNER_SHOWED_TIME = "banner_showed_time"

    private const val PREF_COSERVERNAME1_TIMESTAMP = "coServerName1_timestamp"

    private const val PREF_COSERVERNAME2_TIMESTAMP = "coServerName2_timestamp"

    /**
     * Serves both as the file name and as the key inside that file, so the cached daily-deal
     * string is the only entry in its own file.
     */
    private const val PREF_DAILYDEAL_CACHE = "dailydeal_cache"

    const val PREF_IS_WELCOME_PAGE_SHOWN = "pref_is_welcome_page_shown"

    const val PREF_SHOULD_SHOW_RED_DOT = "pref_should_show_red_dot"

    const val PREF_DARK_MODE = "pref_dark_mode"

    private const val PREF_LAST_DAY_OPEN_APP = "last_day_open_app"

    /**
     * Also a file name of its own, so the daily-deal timestamp is stored apart from the cached
     * string and is written by a separate editor.
     */
    private const val PREF_DAILYDEAL_CACHE_TIMESTAMP = "dailydeal_cache_timestamp"

    private const val PREF_VERSION_SKIP_UPGRADE = "pref_version_skip_upgrade"

    private const val PREF_FULL_SITE_PROMOTION_V2_ENABLE = "full_site_promotion_v2_enable"

    private const val PREF_FULL_SITE_PROMOTION_V2_SHOWN_ID = "full_site_promotion_v2_shown_id"

    private const val PREF_CLOSED_PROMO_COVER_END_TIMESTAMP = "pref_closed_promo_cover_end_timestamp"

    private const val PREF_FULL_SITE_ANNOUNCEMENT_ENABLE = "full_site_announcement_enable"

    private const val PREF_FUNCTIONAL_TEST_ENABLE = "functional_test_enable"

    private const val PREF_SEARCH_HISTORY_ENABLE = "search_history_enable"

    const val PREF_IS_ANCHOR_TAB_HINT_SHOWN = "pref_is_anchor_tab_hint_shown"

    private const val PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN = "store_main_page_cue_is_shown"

    private const val PREF_STORE_SHORTCUT_CUE_IS_SHOWN = "store_shortcut_cue_is_shown"

    private const val PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN = "store_item_page_is_shown"

    private const val PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN = "flagship_item_page_is_shown"

    const val PREF_IMAGE_SEARCH_CUE_IS_SHOWN = "image_search_cue_is_shown"

    private const val PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN = "membership_myaccount_cue_is_shown"

    private const val PREF_NOTIFICATION_CHECKER_TIMESTAMP = "pref_notification_checker_timestamp"

    /**
     * Names the file that holds the cart reminder time; cartReminderNotifyDate,
     * setCartReminderNotifyDate and cleanCartReminderNotifyDate all open it by this name.
     */
    private const val PREF_SERVICE_SETTING = "service_setting"

    private const val PREF_ACTCODE = "actCode"

    private const val PREF_ACTCODE_TIMESTAMP = "actCode_timestamp"

    private const val PREF_LAST_CART_REMINDER_TIME_IN_MILLIS = "last_cart_reminder_time_in_millis"

    private const val PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP =
        "pref_subscribe_notification_time_stamp"

    private const val PREF_IS_RATED = "is_rated"

    private const val PREF_IS_VVIP_MEMBER_CACHE_STATUS = "is_vvip_member_cache_status"

    const val PREF_IMAGE_SEARCH_ENTRANCE_CLICKED = "image_search_entrance_clicked"

    private const val PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP =
        "smart_rating_last_feedback_timestamp"

    private const val PREF_RECHECK_VVIP_STATUS_TIMESTAMP = "recheck_vvip_status_timestamp"

    const val PREF_VIDEO_AUTO_PLAY = "pref_video_auto_play"

    /**
     * Used as both file name and key by cleanClusterEgsCache, which clears the whole file when
     * this key is present.
     */
    @Deprecated("")
    private val PREF_CLUSTER_EGS_CACHE = "pref_cluster_egs_cache"

    private const val PREF_THEME_START_TIMESTAMP = "pref_theme_start_timestamp"

    private const val PREF_THEME_LAST_CHECKED_TIMESTAMP = "pref_theme_last_checked_timestamp"

    private const val PREF_THEME_LAST_SHOWN_TIMESTAMP = "pref_theme_last_shown_timestamp"

    /**
     * File name for the region-block cache, which holds two entries: a block flag and a URL,
     * written together by setRegionBlockCheck.
     */
    private const val PREF_REGION_BLOCK_CACHE = "pref_region_block_cache"

    private const val PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK = "pref_region_block_cache_checker_block"

    private const val PREF_REGION_BLOCK_CACHE_CHECKER_URL = "pref_region_block_cache_checker_url"

    private const val PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP =
        "pref_notification_my_account_message_last_close_timestamp"

    private const val PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP =
        "pref_cobranded_card_my_account_message_last_close_timestamp"

    private const val PREF_NPS_ENABLE_TIMESTAMP = "pref_nps_enable_timestamp"

    /**
     * The value under this key is a comma-joined list of disabled topic ids, not a boolean; it is
     * maintained alongside the per-topic booleans in the settings file by
     * setNotificationTopicEnable.
     */
    private const val PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE = "notification_announcements_enable"

    /**
     * File name only; the brand store timestamp is stored inside it under
     * PREF_BRAND_STORE_CACHE_TIMESTAMP.
     */
    private const val PREF_BRAND_STORE_CACHE = "pref_brand_store_cache"

    private const val PREF_BRAND_STORE_CACHE_TIMESTAMP = "pref_brand_store_cache_timestamp"

    /**
     * File name for the targeting entries; the count and the timestamp live inside it under their
     * own keys.
     */
    private const val PREF_TARGETING_TAG = "pref_targeting_tag"

    private const val PREF_TARGETING_TAG_COUNT = "pref_targeting_tag_count"

    private const val PREF_TARGETING_TAG_TIMESTAMP = "pref_targeting_tag_timestamp"

    private const val PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING =
        "pref_have_reset_notification_setting"

    private const val PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN = "ai_magazine_tab_hint_is_shown_message_002"

    private const val PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN =
        "ai_magazine_pick_your_color_hint_is_shown"

    private const val PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT = "show_vvip_notice_abnormal_count"

    /**
     * The similar-product cache file uses this string as its name and as the key of the cached
     * JSON, with its timestamp key beside it in the same file.
     */
    private const val PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE =
        "pref_similar_categories_cache"

    private const val PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS =
        "pref_similar_categories_cache_timestamp"

    private const val PREF_BREAKING_INFO = "pref_breaking_infos"

    /**
     * Private and called only from setDailyDealsCache, so the timestamp is refreshed on every
     * cache write and never on its own.
     */
    private fun setDailyDealsCacheTimestamp() {
        val currentTimestamp = System.currentTimeMillis()
        getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP).edit().apply {
            putLong(PREF_DAILYDEAL_CACHE_TIMESTAMP, currentTimestamp)
            apply()
        }
    }

    /**
     * Returns 0 when no cache has been written yet or after removeDealCacheTimestamp has removed
     * the entry.
     */
    @JvmStatic
    fun getDailyDealsCacheTimestamp() =
        getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP).getLong(
            PREF_DAILYDEAL_CACHE_TIMESTAMP,
            0L
        )

    /**
     * Drops only the timestamp; the cached deal string stays in its own file and
     * getDailyDealsCache still returns it.
     */
    fun removeDealCacheTimestamp() {
        getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP).edit().run {
            remove(PREF_DAILYDEAL_CACHE_TIMESTAMP)
            apply()
        }
    }

    /**
     * The timestamp is stamped first and then the string is written through a second editor on
     * another file. Passing null removes the cached string, yet the timestamp is still refreshed.
     */
    fun setDailyDealsCache(dailyDeal: String?) {
        setDailyDealsCacheTimestamp()

        getSharedPreference(PREF_DAILYDEAL_CACHE).edit().apply {
            putString(PREF_DAILYDEAL_CACHE, dailyDeal)
            apply()
        }
    }

    /**
     * Returns null when nothing has been cached or the cache was written with null.
     */
    fun getDailyDealsCache(): String? = getSharedPreference(PREF_DAILYDEAL_CACHE).getString(
        PREF_DAILYDEAL_CACHE,
        null
    )

    /**
     * Stored in the default file; getVersionSkipUpgrade reads 0 until a version is saved here.
     */
    fun setVersionSkipUpgrade(version: Int) {
        sharedPreference.edit().apply {
            putInt(PREF_VERSION_SKIP_UPGRADE, version)
            apply()
        }
    }

    /**
     * Deprecated public key that no code in this object reads or writes.
     */
    @Deprecated("")
    val PREF_BUCKET_YOU_MAY_LIKE = "bucket_you_may_like"

    /**
     * The caller supplies the time, which is stored inside the brand store cache file; the cache
     * payload itself is not handled here.
     */
    @JvmStatic
    fun setBrandStoreCacheTimestamp(timestamp: Long) {
        getSharedPreference(PREF_BRAND_STORE_CACHE).edit().apply {
            putLong(PREF_BRAND_STORE_CACHE_TIMESTAMP, timestamp)
            apply()
        }
    }

    /**
     * Returns 0 when no timestamp has been stored.
     */
    @JvmStatic
    fun getBrandStoreCacheTimestamp(): Long =
        getSharedPreference(PREF_BRAND_STORE_CACHE).getLong(PREF_BRAND_STORE_CACHE_TIMESTAMP, 0L)

    fun getVersionSkipUpgrade(): Int {
        return sharedPreference.getInt(PREF_VERSION_SKIP_UPGRADE, 0)
    }

    /**
     * The time is kept as a string exactly as given, with no parsing; getNotificationSubscribeTime
     * returns it unchanged or null when absent.
     */
    fun setNotificationSubscribeTime(time: String) {

        sharedPreference.edit().apply {
            putString(PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP, time)
            apply()
        }
    }

    fun getNotificationSubscribeTime(): String? =
        sharedPreference.getString(PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP, null)

    /**
     * Passing null removes the entry, after which getPushNotificationResetVersion falls back to an
     * empty string.
     */
    @JvmStatic
    fun setPushNotificationResetVersion(version: String?) {
        sharedPreference.edit().apply {
            putString(PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING, version)
            apply()
        }
    }

    /**
     * Returns an empty string, not null, while no version has been stored.
     */
    @JvmStatic
    fun getPushNotificationResetVersion(): String? =
        sharedPreference.getString(PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING, "")

    /**
     * Opened on first access only, so ContextRegistry must hold an application context by then;
     * for a package named a.b the file is a.b_preferences.
     */
    private val sharedPreference: SharedPreferences by lazy {
        getContext().getSharedPreferences(getContext().packageName + "_preferences", Context.MODE_PRIVATE)
    }

    /**
     * Also opened lazily on first use; the getter is marked VisibleForTesting so tests can inspect
     * the settings file directly.
     */
    @get:VisibleForTesting
    val settingSharedPreference: SharedPreferences by lazy {
        getContext().getSharedPreferences(PREF_SETIINGS, Context.MODE_PRIVATE)
    }

    /**
     * The whole list is serialized to one JSON string that replaces any earlier value, so an empty
     * list overwrites previously stored items.
     */
    fun setBreakingInfoItems(breakingInfoItems: List<BreakingInfo.Item>) {
        val preference = getSharedPreference(PREF_BREAKING_INFO)

        val json = GsonUtils.toJson(breakingInfoItems)
        preference.edit().apply {
            putString(PREF_BREAKING_INFO, json)
            apply()
        }
    }

    /**
     * Reads an empty string when nothing is stored, and any null result from parsing becomes an
     * empty list, so callers never receive null.
     */
    fun getBreakingInfoItems(): List<BreakingInfo.Item> {
        val preference = getSharedPreference(PREF_BREAKING_INFO)
        val infoString = preference.getString(PREF_BREAKING_INFO, "")

        // The anonymous TypeToken subclass keeps the generic List element type, which Gson needs
        // to build BreakingInfo.Item objects instead of untyped maps.
        val type = object : TypeToken<List<BreakingInfo.Item>>() {}
        return GsonUtils.fromJson(infoString, type, ECSuperGsonRegistry.gson) ?: emptyList()
    }

    fun setCoServerName1(coServerName1: String) {
        sharedPreference.edit().apply {
            putString(PREF_COSERVERNAME1, coServerName1)
            apply()
        }
    }

    /**
     * The elvis turns a null from getString into an empty string, so the result type can be
     * non-null; getCoServerName2 does the same.
     */
    fun getCoServerName1(): String = sharedPreference.getString(PREF_COSERVERNAME1, "") ?: ""

    fun setCoServerName2(coServerName2: String) {
        sharedPreference.edit().apply {
            putString(PREF_COSERVERNAME2, coServerName2)
            apply()
        }
    }

    fun getCoServerName2(): String = sharedPreference.getString(PREF_COSERVERNAME2, "") ?: ""

    /**
     * Uses commit, which writes synchronously; its Boolean result is discarded, so a failed write
     * goes unnoticed here.
     */
    fun setBannerShowedId(bannerId: String) {
        sharedPreference.edit().apply {
            putString(PREF_BANNER_SHOWED_ID, bannerId)
            commit()
        }
    }

    /**
     * Empty string when no banner has been recorded.
     */
    fun getBannerShowedId(): String = sharedPreference.getString(PREF_BANNER_SHOWED_ID, "") ?: ""

    fun setBannerShowedTime(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_BANNER_SHOWED_TIME, timestamp)
            commit()
        }
    }

    /**
     * Returns 0 until setBannerShowedTime stores a time.
     */
    fun getBannerShowedTime(): Long = sharedPreference.getLong(PREF_BANNER_SHOWED_TIME, 0)

    fun setCoServerName1Timestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_COSERVERNAME1_TIMESTAMP, timestamp)
            apply()
        }
    }

    /**
     * Both co-server timestamps default to 0 when unset, just as their names default to an empty
     * string.
     */
    fun getCoServerName1Timestamp(): Long = sharedPreference.getLong(PREF_COSERVERNAME1_TIMESTAMP, 0)

    fun setCoServerName2Timestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_COSERVERNAME2_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getCoServerName2Timestamp(): Long = sharedPreference.getLong(PREF_COSERVERNAME2_TIMESTAMP, 0)

    /**
     * Works on a fresh copy from getDisabledNotificationTopics and writes back only when the id
     * was present, so removing an absent id causes no write.
     */
    private fun removeDisabledNotificationTopics(topicId: String) {
        val disabledTopics = getDisabledNotificationTopics()
        if (disabledTopics.contains(topicId)) {
            disabledTopics.remove(topicId)
            sharedPreference.edit().apply {
                putString(
                    PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE,
                    ShpStringUtils.getPredicateStringWithComma(disabledTopics)
                )
                apply()
            }
        }
    }

    /**
     * Mirror of removeDisabledNotificationTopics: an id already in the set leads to no write, so
     * the stored list never holds duplicates.
     */
    private fun addDisabledNotificationTopics(topicId: String) {
        val disabledTopics = getDisabledNotificationTopics()
        if (!disabledTopics.contains(topicId)) {
            disabledTopics.add(topicId)

            sharedPreference.edit().apply {
                putString(
                    PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE,
                    ShpStringUtils.getPredicateStringWithComma(disabledTopics)
                )
                apply()
            }
        }
    }

    fun setFullSitePromotionV2Enable(enable: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_FULL_SITE_PROMOTION_V2_ENABLE, enable)
            apply()
        }
    }

    /**
     * Defaults to true, so the promotion counts as enabled until it is explicitly turned off.
     */
    fun isFullSitePromotionV2Enable() = sharedPreference.getBoolean(
        PREF_FULL_SITE_PROMOTION_V2_ENABLE,
        true
    )

    @JvmStatic
    fun setFullSitePromotionV2ShownId(id: Int) {
        sharedPreference.edit().apply {
            putInt(PREF_FULL_SITE_PROMOTION_V2_SHOWN_ID, id)
            apply()
        }
    }

    /**
     * Returns -1 while no id has been stored.
     */
    @JvmStatic
    fun getFullSitePromotionV2ShownId() = sharedPreference.getInt(
        PREF_FULL_SITE_PROMOTION_V2_SHOWN_ID,
        -1
    )

    fun setClosedPromoCoverEndTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_CLOSED_PROMO_COVER_END_TIMESTAMP, timestamp)
            apply()
        }
    }

    /**
     * Returns 0 while no closed cover end time has been stored.
     */
    fun getClosedPromoCoverEndTimestamp() = sharedPreference.getLong(
        PREF_CLOSED_PROMO_COVER_END_TIMESTAMP,
        0L
    )

    /**
     * Defaults to true, like the promotion flag; the setter below persists with commit.
     */
    fun isFullSiteAnnouncementEnable() = sharedPreference.getBoolean(
        PREF_FULL_SITE_ANNOUNCEMENT_ENABLE, true
    )

    fun setFullSiteAnnouncementEnable(enable: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_FULL_SITE_ANNOUNCEMENT_ENABLE, enable)
            commit()
        }
    }

    fun setFunctionalTestEnable(enable: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_FUNCTIONAL_TEST_ENABLE, enable)
            commit()
        }
    }

    /**
     * Defaults to false, so functional-test mode is off until setFunctionalTestEnable(true)
     * commits it.
     */
    fun isFunctionalTestEnable() = sharedPreference.getBoolean(PREF_FUNCTIONAL_TEST_ENABLE, false)

    /**
     * Returns a new MutableSet on each call, so callers may modify it without touching the stored
     * value until they write it back.
     */
    @JvmStatic
    fun getDisabledNotificationTopics(): MutableSet<String> {
        val result = mutableSetOf<String>()

        val storedDisabledTopics =
            sharedPreference.getString(PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE, null)
                ?: return result

        // Trailing empty pieces are dropped: "a,b," splits to a, b and an empty string and yields
        // {a, b}, while a stored empty string yields an empty set.
        result.addAll(storedDisabledTopics.split(",".toRegex()).dropLastWhile { it.isEmpty() })
        return result
    }

    /**
     * Returns false until setHaveStoreMainPageCueShown(true) is called; the other cue and hint
     * flags below share this default-false pattern.
     */
    @JvmStatic
    fun haveStoreMainPageCueShown() = sharedPreference.getBoolean(
        PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN,
        false
    )

    @JvmStatic
    fun setHaveStoreMainPageCueShown(haveCueShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    fun haveImageSearchCueShown() = sharedPreference.getBoolean(
        PREF_IMAGE_SEARCH_CUE_IS_SHOWN,
        false
    )

    fun setHaveImageSearchCueShown(haveCueShown: Boolean) {
        // Written with apply, so the flag is visible in memory at once even though the disk write
        // happens later.
        sharedPreference.edit().apply {
            putBoolean(PREF_IMAGE_SEARCH_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    fun isImageSearchEntranceClicked() = sharedPreference.getBoolean(
        PREF_IMAGE_SEARCH_ENTRANCE_CLICKED,
        false
    )

    fun setImageSearchEntranceClicked(clicked: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_IMAGE_SEARCH_ENTRANCE_CLICKED, clicked)
            apply()
        }
    }

    /**
     * This key ends with a suffix unlike the others; giving it a new key string would make every
     * install read false again and show the hint anew.
     */
    fun haveAIMagazineTabHintIsShown() = sharedPreference.getBoolean(
        PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN,
        false
    )

    fun setHaveAIMagazineTabHintIsShown(isShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN, isShown)
            apply()
        }
    }

    fun haveAIMagazinePickYourColorHintIsShown() = sharedPreference.getBoolean(
        PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN,
        false
    )

    fun setHaveAIMagazinePickYourColorHintIsShown(isShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN, isShown)
            apply()
        }
    }

    @JvmStatic
    fun haveStoreShortcutCueShown() = sharedPreference.getBoolean(
        PREF_STORE_SHORTCUT_CUE_IS_SHOWN,
        false
    )

    @JvmStatic
    fun setHaveStoreShortcutCueShown(haveCueShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_STORE_SHORTCUT_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    @JvmStatic
    fun setIsStoreItemPageCueShown(haveCueShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    /**
     * Defaults to false until the store item page cue flag is set.
     */
    @JvmStatic
    fun getIsStoreItemPageCueShown() = sharedPreference.getBoolean(
        PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN,
        false
    )

    @JvmStatic
    fun setIsFlagshipItemPageCueShown(haveCueShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    /**
     * Defaults to false until the flagship item page cue flag is set.
     */
    @JvmStatic
    fun getIsFlagshipItemPageCueShown() = sharedPreference.getBoolean(
        PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN,
        false
    )

    fun haveMembershipMyAccountCueShown() = sharedPreference.getBoolean(
        PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN,
        false
    )

    fun setHaveMembershipMyAccountCueShown(haveCueShown: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN, haveCueShown)
            apply()
        }
    }

    /**
     * Stores whatever timestamp the caller passes; getNotificationCheckerLastTimestamp returns 0
     * until then.
     */
    @JvmStatic
    fun settNotificationCheckerLastTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_NOTIFICATION_CHECKER_TIMESTAMP, timestamp)
            apply()
        }
    }

    @JvmStatic
    fun getNotificationCheckerLastTimestamp() = sharedPreference.getLong(
        PREF_NOTIFICATION_CHECKER_TIMESTAMP,
        0
    )

    /**
     * The CommitPrefEdits lint warning is suppressed, though the editor is still applied inside
     * the block.
     */
    @SuppressLint("CommitPrefEdits")
    fun setActCode(actCode: String) {
        sharedPreference.edit().apply {
            putString(PREF_ACTCODE, actCode)
            apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun getActCode(): String = sharedPreference.getString(PREF_ACTCODE, "") ?: ""

    @SuppressLint("CommitPrefEdits")
    fun setActCodeTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_ACTCODE_TIMESTAMP, timestamp)
            apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun getActCodeTimestamp() = sharedPreference.getLong(PREF_ACTCODE_TIMESTAMP, 0L)

    /**
     * Get timestamp of the last time show the cart reminder notification
     *
     * @return timestamp in milliseconds
     */
    val cartReminderNotifyDate: Long
        get() {
            // Reads from the service-setting file, not the default file, and yields 0 when no
            // reminder time has been stored or after cleanCartReminderNotifyDate.
            val preference = getSharedPreference(PREF_SERVICE_SETTING)
            return preference.getLong(PREF_LAST_CART_REMINDER_TIME_IN_MILLIS, 0L)
        }

    /**
     * store timestamp of the cart reminder notification
     */
    fun setCartReminderNotifyDate() {
        // The time comes from Calendar.getInstance().timeInMillis, which is epoch milliseconds and
        // so does not depend on the device time zone.
        val preference = getSharedPreference(PREF_SERVICE_SETTING)
        preference.edit().apply {
            putLong(
                PREF_LAST_CART_REMINDER_TIME_IN_MILLIS,
                Calendar.getInstance().timeInMillis
            )
            apply()
        }
    }

    @SuppressLint("CommitPrefEdits")
    fun cleanCartReminderNotifyDate() {
        // Removing the key makes cartReminderNotifyDate fall back to 0 on its next read.
        val preference = getSharedPreference(PREF_SERVICE_SETTING)
        preference.edit().apply {
            remove(PREF_LAST_CART_REMINDER_TIME_IN_MILLIS)
            apply()
        }
    }

    @JvmStatic
    fun getIsRated(): Boolean {
        // Defaults to false until setIsRated stores a value.
        return sharedPreference.getBoolean(PREF_IS_RATED, false)
    }

    fun setIsRated(isRated: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_IS_RATED, isRated)
            apply()
        }
    }

    @JvmStatic
    fun setIsVVIPMemberCacheStatus(value: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_IS_VVIP_MEMBER_CACHE_STATUS, value)
            apply()
        }
    }

    @JvmStatic
    fun getIsVVIPMemberCacheStatus(): Boolean {
        // A cached flag in the default file that defaults to false; this object does not update it
        // from any other source.
        return sharedPreference.getBoolean(PREF_IS_VVIP_MEMBER_CACHE_STATUS, false)
    }

    @JvmStatic
    fun isVVIPForceEnabled(): Boolean {
        // The force flag lives in the engineer-mode file, so resetEngineerModeSharedPreference
        // turns it back to false.
        val engineerPref = getEngineerModeSharedPreference()
        return engineerPref.getBoolean("vvip_force_enabled", false)
    }

    fun setVVIPForceEnabled(enabled: Boolean) {
        getEngineerModeSharedPreference().edit().apply {
            putBoolean("vvip_force_enabled", enabled)
            apply()
        }
    }

    /**
     * The caller supplies the timestamp; getRecheckVVIPStatusTimestamp returns 0L when none was
     * stored.
     */
    @JvmStatic
    fun setRecheckVVIPStatusTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_RECHECK_VVIP_STATUS_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getRecheckVVIPStatusTimestamp() = sharedPreference.getLong(
        PREF_RECHECK_VVIP_STATUS_TIMESTAMP,
        0L
    )

    /**
     * Stores the count as given; this object does not increment it, and the getter reads 0 while
     * it is unset.
     */
    @JvmStatic
    fun setShowVVIPNoticeAbnormalCount(value: Int) {
        sharedPreference.edit().apply {
            putInt(PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT, value)
            apply()
        }
    }

    @JvmStatic
    fun getShowVVIPNoticeAbnormalCount(): Int {
        return sharedPreference.getInt(PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT, 0)
    }

    fun setSmartRatingLastFeedbackTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP, timestamp)
            apply()
        }
    }

    @JvmStatic
    fun getSmartRatingLastFeedbackTimestamp(): Long {
        // Returns 0L until a feedback timestamp has been stored.
        return sharedPreference.getLong(PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP, 0L)
    }

    @JvmStatic
    fun getNPSEnableTimestamp(): Long {
        // Returns 0 until setNPSEnableTimestamp stores a value.
        return sharedPreference.getLong(PREF_NPS_ENABLE_TIMESTAMP, 0)
    }

    @JvmStatic
    fun isAutoPlayVideo(): Boolean {
        // Without any network connection auto-play is off, whatever option is stored.
        if (!NetworkUtils.isNetworkAvailable) {
            return false
        }
        val option = getVideoAutoPlayOption()
        // && binds tighter than ||, so the result is true for WIFI_ONLY only while on Wi-Fi, true
        // for ALWAYS, and false for any other option.
        return option === VideoAutoPlayOption.WIFI_ONLY && NetworkUtils.isWifiConnected ||
            option === VideoAutoPlayOption.ALWAYS
    }

    fun getVideoAutoPlayOption(): VideoAutoPlayOption {
        // Falls back to the ALWAYS option's prefValue when the user never chose an option.
        val autoPlay =
            settingSharedPreference.getString(
                PREF_VIDEO_AUTO_PLAY,
                VideoAutoPlayOption.ALWAYS.prefValue
            )
        // valueOf needs the stored string to equal an enum constant name and throws
        // IllegalArgumentException otherwise; the !! relies on the non-null default.
        return VideoAutoPlayOption.valueOf(autoPlay!!)
    }

    fun setVideoAutoPlayOption(option: VideoAutoPlayOption) {
        // Stores prefValue, the same form that getVideoAutoPlayOption reads back.
        settingSharedPreference.edit().putString(PREF_VIDEO_AUTO_PLAY, option.prefValue)
            .apply()
    }

    // Falls back to the default preferences when no file name is given
    @VisibleForTesting
    fun getSharedPreference(name: String? = null): SharedPreferences = when {
        // An empty name is treated like null, so getSharedPreference("") also returns the default
        // file; any other name opens or creates a private file with that name.
        name == null || name.isEmpty() -> sharedPreference
        else -> getContext().getSharedPreferences(name, Context.MODE_PRIVATE)
    }

    /**
     * Every preference handle in this object is opened through this application context, so it
     * must be registered before any access.
     */
    fun getContext(): Context = ContextRegistry.getApplicationContext()

    fun cleanClusterEgsCache() {
        val preference = getSharedPreference(PREF_CLUSTER_EGS_CACHE)
        // The whole file is cleared, and only when the key exists; otherwise nothing is written.
        if (preference.contains(PREF_CLUSTER_EGS_CACHE)) {
            preference.edit().clear().apply()
        }
    }

    @JvmStatic
    fun setSimilarProductAllowedCategoriesCacheString(jsonString: String) {
        // The JSON and the current time are put through one editor, so a single apply persists
        // both together.
        getSharedPreference(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE).edit().apply {
            putString(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE, jsonString)
            putLong(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS, System.currentTimeMillis())
            apply()
        }
    }

    @JvmStatic
    fun getSimilarProductAllowedCategoriesCacheString(): String? {
        // Returns the cached JSON only while it is younger than the 12-hour limit; otherwise it
        // returns null and leaves the stale entry in place.
        val sharedPref = getSharedPreference(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE)

        val cacheTimestamp =
            sharedPref.getLong(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS, 0)
        val cacheAge = System.currentTimeMillis() - cacheTimestamp
        val cacheExpiredThreshold =
            TimeUnit.HOURS.toMillis(
                DEFAULT_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_EXPIRE_HOURS.toLong()
            )

        // A missing timestamp reads 0 and counts as expired. For example, a cache written 13 h ago
        // has an age of 46,800,000 ms, which is over 43,200,000 ms, so null is returned.
        return if (cacheTimestamp == 0L || cacheAge > cacheExpiredThreshold) {
            null
        } else {
            sharedPref.getString(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE, null)
        }
    }

    /**
     * Kept in the engineer-mode file; the setter stores toString() and the getter parses with
     * valueOf, so a round trip works only while toString returns the constant name.
     */
    var prismEnvironment: PrismEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_prism",
                        PrismEnvironment.PRODUCTION.toString()
                    )!!
            // Falls back to PRODUCTION when the key is absent; a stored string that names no
            // constant makes valueOf throw.
            return PrismEnvironment.valueOf(environmentString)
        }
        set(prismEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_prism", prismEnvironment.toString())
                // Environment setters use commit, so the choice is on disk before the setter
                // returns, unlike most setters here that use apply.
                commit()
            }
        }

    /**
     * Same store-and-parse pattern as prismEnvironment, under its own key with PRODUCTION as the
     * default.
     */
    var mapiEnvironment: MapiEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_mapi",
                        MapiEnvironment.PRODUCTION.toString()
                    )!!
            return MapiEnvironment.valueOf(environmentString)
        }
        set(mapiEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_mapi", mapiEnvironment.toString())
                commit()
            }
        }

    /**
     * Same pattern again, defaulting to PRODUCTION when the membership key is absent.
     */
    var membershipEnvironment: MembershipEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_membership",
                        MembershipEnvironment.PRODUCTION.toString()
                    )!!
            return MembershipEnvironment.valueOf(environmentString)
        }
        set(membershipEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_membership", membershipEnvironment.toString())
                commit()
            }
        }

    /**
     * Rush-buy host override, parsed with valueOf and defaulting to PRODUCTION.
     */
    var rushBuyEnvironment: RushBuyEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_rush_buy",
                        RushBuyEnvironment.PRODUCTION.toString()
                    )!!
            return RushBuyEnvironment.valueOf(environmentString)
        }
        set(rushBuyEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_rush_buy", rushBuyEnvironment.toString())
                commit()
            }
        }

    /**
     * GraphQL host override, parsed with valueOf and defaulting to PRODUCTION.
     */
    var gqlEnvironment: GqlEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString("web_environment_gql", GqlEnvironment.PRODUCTION.toString())!!
            return GqlEnvironment.valueOf(environmentString)
        }
        set(gqlEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_gql", gqlEnvironment.toString())
                commit()
            }
        }

    /**
     * Auction host override, parsed with valueOf and defaulting to PRODUCTION.
     */
    var auctionEnvironment: AuctionEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_auction",
                        AuctionEnvironment.PRODUCTION.toString()
                    )!!
            return AuctionEnvironment.valueOf(environmentString)
        }
        set(auctionEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_auction", auctionEnvironment.toString())
                commit()
            }
        }

    /**
     * VVIP chat host override, parsed with valueOf and defaulting to PRODUCTION.
     */
    var vvipChatEnvironment: VvipChatEnvironment
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_environment_vvip_chat",
                        VvipChatEnvironment.PRODUCTION.toString()
                    )!!
            return VvipChatEnvironment.valueOf(environmentString)
        }
        set(vvipChatEnvironment) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_environment_vvip_chat", vvipChatEnvironment.toString())
                commit()
            }
        }

    var webViewHost: Environment
        get() {
            val value =
                getEngineerModeSharedPreference()
                    .getString(
                        "web_view_host",
                        Environment.PROD.toString()
                    )
            // Parsed by Environment.fromString rather than valueOf, so how unknown or missing text
            // is handled depends on that method.
            return Environment.fromString(value)
        }
        set(host) {
            getEngineerModeSharedPreference().edit().apply {
                putString("web_view_host", host.toString())
                commit()
            }
        }

    var isFlashSaleDraftEnabled: Boolean
        /**
         * Only the getter carries JvmStatic; the setter persists with apply rather than commit.
         */
        @JvmStatic
        get() {
            return getEngineerModeSharedPreference().getBoolean("flash_sale_draft_enabled", false)
        }
        set(enabled) {
            getEngineerModeSharedPreference().edit().apply {
                putBoolean("flash_sale_draft_enabled", enabled)
                apply()
            }
        }

    /**
     * Read-only property; the flag changes through setFullSiteBannerForceEnabled and defaults to
     * false.
     */
    val isFullSiteBannerForceEnabled: Boolean
        get() {
            val engineerPref = getEngineerModeSharedPreference()
            return engineerPref.getBoolean("full_site_banner_force_enabled", false)
        }

    fun setFullSiteBannerForceEnabled(enabled: Boolean) {
        getEngineerModeSharedPreference().edit().apply {
            putBoolean("full_site_banner_force_enabled", enabled)
            apply()
        }
    }

    /**
     * Uses name for both storing and the default, so parsing with valueOf round-trips whatever
     * toString returns.
     */
    var monocleGqlHost: MNCGqlHostEnv
        get() {
            val environmentString =
                getEngineerModeSharedPreference()
                    .getString("monocle_gql_host", MNCGqlHostEnv.Production.name)!!
            return MNCGqlHostEnv.valueOf(environmentString)
        }
        set(host) {
            getEngineerModeSharedPreference().edit().apply {
                putString("monocle_gql_host", host.name)
                commit()
            }
        }

    /**
     * Unlike monocleGqlHost it stores toString(), so valueOf succeeds only while that equals the
     * constant name.
     */
    var monoclePrismHost: MNCPrismHostEnv
        get() {
            val environmentString =
                getEngineerModeSharedPreference().getString(
                    "monocle_prism_host",
                    MNCPrismHostEnv.Production.toString()
                )!!
            return MNCPrismHostEnv.valueOf(environmentString)
        }
        set(prismHost) {
            getEngineerModeSharedPreference().edit().apply {
                putString("monocle_prism_host", prismHost.toString())
                commit()
            }
        }

    /**
     * Same toString/valueOf pairing as monoclePrismHost, defaulting to Production.
     */
    var monocleUtherHost: MNCUtherHostEnv
        get() {
            val environmentString =
                getEngineerModeSharedPreference().getString(
                    "monocle_uther_host",
                    MNCUtherHostEnv.Production.toString()
                )!!
            return MNCUtherHostEnv.valueOf(environmentString)
        }
        set(utherHost) {
            getEngineerModeSharedPreference().edit().apply {
                putString("monocle_uther_host", utherHost.toString())
                commit()
            }
        }

    fun setThemeStartTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_THEME_START_TIMESTAMP, timestamp)
            apply()
        }
    }

    /**
     * The three theme timestamps each default to 0L when unset.
     */
    fun getThemeStartTimestamp() = sharedPreference.getLong(PREF_THEME_START_TIMESTAMP, 0L)

    fun setThemeLastCheckedTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_THEME_LAST_CHECKED_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getThemeLastCheckedTimestamp() = sharedPreference.getLong(
        PREF_THEME_LAST_CHECKED_TIMESTAMP,
        0L
    )

    fun setThemeLastShownTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_THEME_LAST_SHOWN_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getThemeLastShownTimestamp() = sharedPreference.getLong(PREF_THEME_LAST_SHOWN_TIMESTAMP, 0L)

    fun setRegionBlockCheck(checkerBlock: Boolean, blockUrl: String) {
        // Flag and URL go through one editor, so both are applied together.
        getSharedPreference(PREF_REGION_BLOCK_CACHE).edit().apply {
            putBoolean(PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK, checkerBlock)
            putString(PREF_REGION_BLOCK_CACHE_CHECKER_URL, blockUrl)
            apply()
        }
    }

    /**
     * False while no check result has been stored.
     */
    fun getRegionBlockCheckStatus(): Boolean =
        getSharedPreference(PREF_REGION_BLOCK_CACHE).getBoolean(
            PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK,
            false
        )

    /**
     * Null while no URL has been stored, unlike the string getters above that fall back to an
     * empty string.
     */
    fun getRegionBlockCheckUrl(): String? =
        getSharedPreference(PREF_REGION_BLOCK_CACHE).getString(
            PREF_REGION_BLOCK_CACHE_CHECKER_URL,
            null
        )

    @JvmStatic
    fun getMyAccountNotificationMessageLastCloseTime(): Long = sharedPreference.getLong(
        PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
        0L
    )

    @JvmStatic
    fun setMyAccountNotificationMessageLastCloseTime(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getMyAccountCoBrandedCardPromotionLastCloseTime(): Long = sharedPreference.getLong(
        PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
        0L
    )

    fun setMyAccountCoBrandedCardPromotionLastCloseTime(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun setNPSEnableTimestamp(timestamp: Long) {
        sharedPreference.edit().apply {
            putLong(PREF_NPS_ENABLE_TIMESTAMP, timestamp)
            apply()
        }
    }

    /**
     * Reads only the per-topic boolean in the settings file, defaulting to true; the comma list of
     * disabled ids is not consulted.
     */
    fun isNotificationTopicEnabled(topic: NotificationTopic): Boolean =
        settingSharedPreference.getBoolean(topic.sharedPrefKey, true)

    /**
     * Takes a raw preference key, which must equal a topic's sharedPrefKey to match what
     * setNotificationTopicEnable writes.
     */
    fun isNotificationTopicEnabled(topic: String): Boolean =
        settingSharedPreference.getBoolean(topic, true)

    /**
     * Updates two stores per call: the comma list of disabled ids in the default file and the
     * per-topic boolean in the settings file. For example, disabling a topic adds its id to the
     * list and stores false under its sharedPrefKey.
     */
    fun setNotificationTopicEnable(topic: NotificationTopic, notificationEnable: Boolean) {
        if (notificationEnable) {
            removeDisabledNotificationTopics(topic.topicId)
        } else {
            addDisabledNotificationTopics(topic.topicId)
        }

        settingSharedPreference.edit().putBoolean(topic.sharedPrefKey, notificationEnable)
            .apply()
    }

    fun getIsSearchHistoryEnabled(): Boolean =
        settingSharedPreference.getBoolean(PREF_SEARCH_HISTORY_ENABLE, true)

    fun setTargetingTagCount(tag: String?, count: Int) {
        // A null or empty tag returns without writing anything.
        if (TextUtils.isEmpty(tag)) {
            return
        }
        getSharedPreference(PREF_TARGETING_TAG).edit().apply {
            putInt(PREF_TARGETING_TAG_COUNT, count)
            apply()
        }
    }

    fun getTargetingTagCount(tag: String?): Int {
        return when {
            // A null or empty tag yields 5 without reading storage; otherwise the stored count is
            // returned, 0 when unset.
            TextUtils.isEmpty(tag) -> 5
            else -> getSharedPreference(PREF_TARGETING_TAG).getInt(PREF_TARGETING_TAG_COUNT, 0)
        }
    }

    fun setTargetingTagTimestamp(tag: String?, timestamp: Long) {
        // Null or empty tags are ignored, as in setTargetingTagCount.
        if (TextUtils.isEmpty(tag)) {
            return
        }
        getSharedPreference(PREF_TARGETING_TAG).edit().apply {
            putLong(PREF_TARGETING_TAG_TIMESTAMP, timestamp)
            apply()
        }
    }

    fun getTargetingTagLastTimestamp(tag: String?): Long {
        return when {
            // A null or empty tag yields Long.MAX_VALUE; otherwise the stored timestamp is
            // returned, 0L when unset.
            TextUtils.isEmpty(tag) -> Long.MAX_VALUE
            else -> getSharedPreference(PREF_TARGETING_TAG).getLong(
                PREF_TARGETING_TAG_TIMESTAMP,
                0L
            )
        }
    }

    fun setShouldShowRedDotOnTab(boolean: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_SHOULD_SHOW_RED_DOT, boolean)
            apply()
        }
    }

    fun getShouldShowRedDotOnTab(): Boolean {
        // Defaults to false until setShouldShowRedDotOnTab stores a value.
        return sharedPreference.getBoolean(PREF_SHOULD_SHOW_RED_DOT, false)
    }

    fun setWelcomePageShown(boolean: Boolean) {
        sharedPreference.edit().apply {
            putBoolean(PREF_IS_WELCOME_PAGE_SHOWN, boolean)
            apply()
        }
    }

    fun isWelcomePageShown(): Boolean {
        // Defaults to false, so the welcome page counts as not shown on a fresh install.
        return sharedPreference.getBoolean(PREF_IS_WELCOME_PAGE_SHOWN, false)
    }

    fun setDarkModeOption(modeOptionId: Int) {
        // Stored in the settings file, not the default one.
        settingSharedPreference.edit().putInt(PREF_DARK_MODE, modeOptionId).apply()
    }

    /**
     * Returns -1 while no option has been chosen.
     */
    fun getDarkModeOption(): Int = settingSharedPreference.getInt(PREF_DARK_MODE, -1)

    @JvmStatic
    fun isAnchorTabHintShown(): Boolean =
        sharedPreference.getBoolean(PREF_IS_ANCHOR_TAB_HINT_SHOWN, false)

    @JvmStatic
    fun setAnchorTabHintShown(isAnchorTabHintShown: Boolean) {
        sharedPreference.edit().putBoolean(
            PREF_IS_ANCHOR_TAB_HINT_SHOWN,
            isAnchorTabHintShown
        ).apply()
    }

    fun setLastDayOpenApp(day: Int) {
        sharedPreference.edit().apply {
            putInt(PREF_LAST_DAY_OPEN_APP, day)
            apply()
        }
    }

    fun getLastDayOpenApp(): Int {
        // Returns -1 while no day has been recorded.
        return sharedPreference.getInt(PREF_LAST_DAY_OPEN_APP, -1)
    }

    fun resetEngineerModeSharedPreference() {
        // Clears every engineer-mode key at once, so each environment getter falls back to its
        // production default and every force flag reads false.
        getEngineerModeSharedPreference().edit().clear().apply()
    }

    /**
     * Fetched through the context on every call instead of being held in a lazy field; Android
     * returns its cached instance for the same file name.
     */
    private fun getEngineerModeSharedPreference() = getContext().getSharedPreferences(
        "engineer_mode",
        Context.MODE_PRIVATE
    )
}
