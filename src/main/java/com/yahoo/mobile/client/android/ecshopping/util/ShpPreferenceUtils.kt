/*
 * Stores the app's small flags, timestamps, cached payloads and debug switches in Android
 * SharedPreferences, behind one singleton so callers never handle file names or keys. Values are
 * spread over several files: the "<package>_preferences" file for most flags, "app_settings" for
 * user-facing settings, "engineer_mode" for environment and test overrides, and per-key files
 * opened through getSharedPreference. Each member reads or writes one key with a fixed default, so
 * an unset key reads as false, 0, -1, "" or null depending on the member. A few flows span several
 * keys: notification topics update both a comma-joined disabled list and a per-topic boolean, and
 * cached payloads keep a write time next to the data so later reads can judge staleness. Most
 * writes use apply; environment switches and a few flags use commit.
 */
package com.yahoo.mobile.client.android.ecshopping.util

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import com.yahoo.mobile.client.android.ecshopping.composable.ShpVipState
import com.yahoo.mobile.client.android.ecshopping.constant.ShpAuctionEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpGqlEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpMapiEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpMembershipEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpPrismEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpRushBuyEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpVvipChatEnvironment
import com.yahoo.mobile.client.android.ecshopping.constant.ShpWebEnvironment
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpBreakingInfo
import com.yahoo.mobile.client.android.ecshopping.notification.ShpNotificationTopic
import com.yahoo.mobile.client.android.ecshopping.video.ShpVideoAutoPlayOption
import com.yahoo.mobile.client.android.libs.ecmix.gson.ECSuperGsonRegistry
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.MNCGqlHostEnv
import com.yahoo.mobile.client.android.monocle.MNCPrismHostEnv
import com.yahoo.mobile.client.android.monocle.MNCUtherHostEnv
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet
import java.util.concurrent.TimeUnit

/**
 * Holds no data of its own beyond lazily opened SharedPreferences handles, so every getter reads
 * the current stored value and every setter is seen by the next read in the same process.
 */
object ShpPreferenceUtils {
    /**
     * The public constants are keys that code outside this object may use directly; changing any
     * of these strings leaves values already stored under the old key unreachable, and reads fall
     * back to their defaults.
     */
    const val PREF_SETIINGS = "app_settings"
    const val PREF_IMAGE_SEARCH_ENTRANCE_CLICKED = "image_search_entrance_clicked"
    const val PREF_IMAGE_SEARCH_CUE_IS_SHOWN = "image_search_cue_is_shown"
    const val PREF_IS_BRAND_HINT_SHOWN = "pref_is_brand_hint_shown"
    const val PREF_IS_ANCHOR_TAB_HINT_SHOWN = "pref_is_anchor_tab_hint_shown"
    const val PREF_IS_WELCOME_PAGE_SHOWN = "pref_is_welcome_page_shown"
    const val PREF_SHOULD_SHOW_RED_DOT = "pref_should_show_red_dot"
    const val PREF_DARK_MODE = "pref_dark_mode"
    const val PREF_VIDEO_AUTO_PLAY = "pref_video_auto_play"

    // SharedPreference name and the corresponding keys
    private const val PREF_IS_RATED = "is_rated"
    /**
     * Same rule as the public keys: renaming a private key makes earlier stored values unreachable
     * and the matching getter returns its default.
     */
    private const val PREF_BANNER_SHOWED_ID = "banner_showed_id"
    private const val PREF_BANNER_SHOWED_TIME = "banner_showed_time"
    /**
     * Used both as a key and, through getSharedPreference, as the name of its own file; the cache
     * constants below follow the same pattern, with the file name taken from the first argument to
     * getSharedPreference.
     */
    private const val PREF_DAILYDEAL_CACHE_TIMESTAMP = "dailydeal_cache_timestamp"
    private const val PREF_DAILYDEAL_CACHE = "dailydeal_cache"
    private const val PREF_LAST_DAY_OPEN_APP = "last_day_open_app"
    private const val PREF_ENABLE_COUPON_REMINDER_TIMESTAMP =
        "pref_enable_coupon_reminder_timestamp"
    private const val PREF_NPS_ENABLE_TIMESTAMP = "pref_nps_enable_timestamp"

    private const val PREF_LAST_CART_REMINDER_TIME_IN_MILLIS = "last_cart_reminder_time_in_millis"

    /**
     * File name for the cart reminder time; cartReminderNotifyDate passes the identical string
     * literally, so all three cart reminder members share one file.
     */
    private const val PREF_SERVICE_SETTING = "service_setting"
    private const val PREF_BREAKING_INFO = "pref_breaking_infos"
    /**
     * Names the file that holds both region-block values; the two checker keys below are stored
     * inside it.
     */
    private const val PREF_REGION_BLOCK_CACHE = "pref_region_block_cache"
    private const val PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK = "pref_region_block_cache_checker_block"
    private const val PREF_REGION_BLOCK_CACHE_CHECKER_URL = "pref_region_block_cache_checker_url"
    private const val PREF_STORE_SHORTCUT_CUE_IS_SHOWN = "store_shortcut_cue_is_shown"
    private const val PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN = "membership_myaccount_cue_is_shown"
    private const val PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN = "store_main_page_cue_is_shown"
    private const val PREF_FULL_SITE_ANNOUNCEMENT_ENABLE = "full_site_announcement_enable"
    private const val PREF_CLOSED_PROMO_COVER_END_TIMESTAMP =
        "pref_closed_promo_cover_end_timestamp"
    private const val PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE =
        "notification_announcements_enable"
    private const val PREF_SEARCH_HISTORY_ENABLE = "search_history_enable"
    private const val PREF_TARGETING_TAG = "pref_targeting_tag"
    private const val PREF_TARGETING_TAG_TIMESTAMP = "pref_targeting_tag_timestamp"
    private const val PREF_TARGETING_TAG_COUNT = "pref_targeting_tag_count"
    private const val PREF_VERSION_SKIP_UPGRADE = "pref_version_skip_upgrade"
    private const val PREF_NOTIFICATION_CHECKER_TIMESTAMP = "pref_notification_checker_timestamp"
    private const val PREF_BRAND_STORE_CACHE_TIMESTAMP = "pref_brand_store_cache_timestamp"
    private const val PREF_BRAND_STORE_CACHE = "pref_brand_store_cache"
    private const val PREF_THEME_START_TIMESTAMP = "pref_theme_start_timestamp"
    private const val PREF_THEME_LAST_SHOWN_TIMESTAMP = "pref_theme_last_shown_timestamp"
    private const val PREF_THEME_LAST_CHECKED_TIMESTAMP = "pref_theme_last_checked_timestamp"
    private const val PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING =
        "pref_have_reset_notification_setting"
    private const val PREF_FUNCTIONAL_TEST_ENABLE = "functional_test_enable"
    private const val PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP =
        "pref_subscribe_notification_time_stamp"

    private const val PREF_ACTCODE = "actCode"
    private const val PREF_ACTCODE_TIMESTAMP = "actCode_timestamp"
    private const val PREF_COSERVERNAME1 = "coServerName1"
    private const val PREF_COSERVERNAME1_TIMESTAMP = "coServerName1_timestamp"
    private const val PREF_COSERVERNAME2 = "coServerName2"
    private const val PREF_COSERVERNAME2_TIMESTAMP = "coServerName2_timestamp"
    private const val PREF_IS_VVIP_MEMBER_CACHE_STATUS = "is_vvip_member_cache_status"
    private const val PREF_RECHECK_VVIP_STATUS_TIMESTAMP = "recheck_vvip_status_timestamp"
    private const val PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT = "show_vvip_notice_abnormal_count"
    @Deprecated("")
    private val PREF_CLUSTER_EGS_CACHE = "pref_cluster_egs_cache"
    private const val PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP =
        "pref_cobranded_card_my_account_message_last_close_timestamp"
    private const val PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP =
        "pref_notification_my_account_message_last_close_timestamp"
    private const val PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN =
        "ai_magazine_tab_hint_is_shown_message_002"
    private const val PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN =
        "ai_magazine_pick_your_color_hint_is_shown"
    private const val PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN = "store_item_page_is_shown"
    private const val PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN = "flagship_item_page_is_shown"

    private const val PREF_FLAGSHIP_CHAT_FAB_FEATURE_HINT_IS_SHOWN =
        "flagship_chat_fab_feature_hint_is_shown"
    private const val PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE =
        "pref_similar_categories_cache"
    private const val PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS =
        "pref_similar_categories_cache_timestamp"
    private const val PREF_FAV_STORE_CHAT_BUTTON_HINT_IS_SHOWN =
        "fav_store_chat_button_hint_is_shown"
    private const val PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP =
        "smart_rating_last_feedback_timestamp"

    /**
     * Lifetime of the similar-product categories cache; TimeUnit turns 12 hours into 43,200,000 ms
     * when the getter compares it with the cache age.
     */
    private const val DEFAULT_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_EXPIRE_HOURS = 12


    /**
     * Opened on first access and reused afterwards; the annotation exposes the getter to tests.
     * Holds the settings-screen values: search history, notification topics, dark mode and video
     * auto-play.
     */
    @get:VisibleForTesting
    val settingSharedPreference: SharedPreferences by lazy {
        context.getSharedPreferences(PREF_SETIINGS, Context.MODE_PRIVATE)
    }

    /**
     * Uses the same file name as Android's default SharedPreferences, so these keys are shared
     * with anything reading the default preferences; opened once on first access.
     */
    private val sharedPreference: SharedPreferences by lazy {
        context.getSharedPreferences(
            context.packageName + "_preferences",
            Context.MODE_PRIVATE
        )
    }

    /**
     * A getter rather than a lazy property, so getSharedPreferences runs on every access; the
     * platform hands back its single instance for a given name. resetEngineerModeSharedPreference
     * clears this whole file.
     */
    private val engineerModeSharedPreference: SharedPreferences
        get() = context.getSharedPreferences("engineer_mode", Context.MODE_PRIVATE)

    /**
     * Resolved from ContextRegistry on each use, while the lazy handles above call it only once,
     * so the registry must hold the application context before any member here is first used.
     */
    private val context: Context
        get() = ContextRegistry.getApplicationContext()

    /**
     * Stored as the enum's string and parsed back with valueOf: a missing key yields PRODUCTION,
     * while a stored string matching no constant makes valueOf throw IllegalArgumentException. The
     * other environment properties below follow this pattern.
     */
    var gqlEnvironment: ShpGqlEnvironment
        get() = ShpGqlEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_gql",
                ShpGqlEnvironment.PRODUCTION.toString()
            )!!
        )
        set(gqlEnvironment) {
            // commit writes to disk synchronously on the calling thread and returns whether it
            // succeeded, unlike the apply used by most flag setters; the returned result is not
            // checked.
            engineerModeSharedPreference.edit().putString(
                "web_environment_gql", gqlEnvironment.toString()
            ).commit()
        }

    var mapiEnvironment: ShpMapiEnvironment
        get() = ShpMapiEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_mapi",
                ShpMapiEnvironment.PRODUCTION.toString()
            )!!
        )
        set(mapiEnvironment) {
            engineerModeSharedPreference.edit().putString(
                "web_environment_mapi", mapiEnvironment.toString()
            ).commit()
        }

    var auctionEnvironment: ShpAuctionEnvironment
        get() = ShpAuctionEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_auction",
                ShpAuctionEnvironment.PRODUCTION.toString()
            )!!
        )
        set(auctionEnvironment) {
            engineerModeSharedPreference.edit()
                .putString("web_environment_auction", auctionEnvironment.toString())
                .commit()
        }

    /**
     * Cue flags default to false, so a cue counts as not shown until its setter is called with
     * true; calling it with false shows the cue again on the next check.
     */
    fun setHaveStoreShortcutCueShown(haveViewed: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_STORE_SHORTCUT_CUE_IS_SHOWN, haveViewed)
        editor.apply()
    }

    fun haveStoreShortcutCueShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_STORE_SHORTCUT_CUE_IS_SHOWN, false)
    }

    fun setHaveMembershipMyAccountCueShown(haveViewed: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN, haveViewed)
        editor.apply()
    }

    fun haveMembershipMyAccountCueShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_MEMBERSHIP_MYACCOUNT_CUE_IS_SHOWN, false)
    }

    fun setHaveStoreMainPageCueShown(haveViewed: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN, haveViewed)
        editor.apply()
    }

    fun haveStoreMainPageCueShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_STORE_MAIN_PAGE_CUE_IS_SHOWN, false)
    }

    fun setIsRated(isRated: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_IS_RATED, isRated)
        editor.apply()
    }

    fun getIsRated(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_IS_RATED, false)
    }

    /**
     * An unset key reads as an empty string; getString returns the non-null default when the key
     * is absent, and the elvis only satisfies the non-null type.
     */
    var bannerShowedId: String
        get() {
            val preference = sharedPreference
            return preference.getString(PREF_BANNER_SHOWED_ID, "") ?: ""
        }
        set(bannerId) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putString(PREF_BANNER_SHOWED_ID, bannerId)
            // The id and bannerShowedTime are written by separate setters with separate commits,
            // so callers update them one after the other.
            editor.commit()
        }

    var bannerShowedTime: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_BANNER_SHOWED_TIME, 0)
        }
        set(bannerShowedTime) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_BANNER_SHOWED_TIME, bannerShowedTime)
            editor.commit()
        }

    /**
     * Lives in its own file named after the key; 0 means never written or removed by
     * removeDealCacheTimestamp. It changes only as a side effect of setting dailyDealsCache.
     */
    val dailyDealsCacheTimestamp: Long
        get() = getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP).getLong(
            PREF_DAILYDEAL_CACHE_TIMESTAMP,
            0
        )

    /**
     * Private: only the dailyDealsCache setter calls it, so the stored time moves only when a
     * payload is written.
     */
    private fun setDailyDealsCacheTimestamp() {
        val timestamp = System.currentTimeMillis()
        val preference = getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP)
        val editor = preference.edit()
        editor.putLong(PREF_DAILYDEAL_CACHE_TIMESTAMP, timestamp)
        editor.apply()
    }

    /**
     * Removes only the timestamp and leaves the cached payload in place; dailyDealsCacheTimestamp
     * then reads 0.
     */
    fun removeDealCacheTimestamp() {
        val preference = getSharedPreference(PREF_DAILYDEAL_CACHE_TIMESTAMP)
        preference.edit().remove(PREF_DAILYDEAL_CACHE_TIMESTAMP).apply()
    }

    /**
     * Payload and timestamp live in two different files and are written by two separate apply
     * calls, timestamp first; setting null removes the payload key yet still stamps the current
     * time.
     */
    var dailyDealsCache: String?
        get() = getSharedPreference(PREF_DAILYDEAL_CACHE).getString(PREF_DAILYDEAL_CACHE, null)
        set(cache) {
            setDailyDealsCacheTimestamp()
            val preference = getSharedPreference(PREF_DAILYDEAL_CACHE)
            val editor = preference.edit()
            editor.putString(PREF_DAILYDEAL_CACHE, cache)
            editor.apply()
        }

    /**
     * Reads -1 until a value has been written, so the first comparison against any stored day
     * differs.
     */
    var lastDayOpenApp: Int
        get() {
            val preference = sharedPreference
            return preference.getInt(PREF_LAST_DAY_OPEN_APP, -1)
        }
        set(lastDayOfYear) {
            val preference = sharedPreference
            preference.edit().putInt(PREF_LAST_DAY_OPEN_APP, lastDayOfYear).apply()
        }

    /**
     * Timestamps here default to 0 when never written and are stored exactly as passed, so their
     * unit is whatever the caller supplies.
     */
    var enableCouponReminderTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_ENABLE_COUPON_REMINDER_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_ENABLE_COUPON_REMINDER_TIMESTAMP, timestamp)
            editor.apply()
        }

    var nPSEnableTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_NPS_ENABLE_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_NPS_ENABLE_TIMESTAMP, timestamp)
            editor.apply()
        }


    var rushBuyEnvironment: ShpRushBuyEnvironment
        get() = ShpRushBuyEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_rush_buy",
                ShpRushBuyEnvironment.PRODUCTION.toString()
            )!!
        )
        set(rushBuyEnvironment) {
            engineerModeSharedPreference.edit()
                .putString("web_environment_rush_buy", rushBuyEnvironment.toString())
                .commit()
        }

    var membershipEnvironment: ShpMembershipEnvironment
        get() = ShpMembershipEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_membership",
                ShpMembershipEnvironment.PRODUCTION.toString()
            )!!
        )
        set(membershipEnvironment) {
            val editor = engineerModeSharedPreference.edit()
            editor.putString("web_environment_membership", membershipEnvironment.toString())
            editor.commit()
        }

    var prismEnvironment: ShpPrismEnvironment
        get() = ShpPrismEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_prism",
                ShpPrismEnvironment.PRODUCTION.toString()
            )!!
        )
        set(prismEnvironment) {
            engineerModeSharedPreference.edit()
                .putString("web_environment_prism", prismEnvironment.toString())
                .commit()
        }

    var vvipChatEnvironment: ShpVvipChatEnvironment
        get() = ShpVvipChatEnvironment.valueOf(
            engineerModeSharedPreference.getString(
                "web_environment_vvip_chat",
                ShpVvipChatEnvironment.PRODUCTION.toString()
            )!!
        )
        set(vvipChatEnvironment) {
            val editor = engineerModeSharedPreference.edit()
            editor.putString("web_environment_vvip_chat", vvipChatEnvironment.toString())
            editor.commit()
        }

    /**
     * Parsed by ShpWebEnvironment.fromString instead of valueOf, and the getString result is
     * passed on without a non-null assertion.
     */
    var webViewHost: ShpWebEnvironment
        get() = ShpWebEnvironment.fromString(
            engineerModeSharedPreference.getString(
                "web_view_host",
                ShpWebEnvironment.PROD.toString()
            )
        )
        set(host) {
            val editor = engineerModeSharedPreference.edit()
            editor.putString("web_view_host", host.toString())
            editor.commit()
        }

    /**
     * Clears every key in the engineer_mode file: environments, Monocle hosts, forced VIP status,
     * night-time sales times and test toggles all read their defaults afterwards. apply returns
     * before the disk write ends, but in-memory reads see the cleared state at once.
     */
    fun resetEngineerModeSharedPreference() {
        engineerModeSharedPreference.edit().clear().apply()
    }

    /**
     * Stores the argument as given under the clicked key; isImageSearchEntranceClicked reads it
     * back with a false default.
     */
    fun setImageSearchEntranceClicked(isFirstClick: Boolean) {
        val sharedPref = sharedPreference
        val editor = sharedPref.edit()
        editor.putBoolean(PREF_IMAGE_SEARCH_ENTRANCE_CLICKED, isFirstClick)
        editor.apply()
    }

    val isImageSearchEntranceClicked: Boolean
        get() {
            val sharedPreference = sharedPreference
            return sharedPreference.getBoolean(PREF_IMAGE_SEARCH_ENTRANCE_CLICKED, false)
        }

    fun haveImageSearchCueShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_IMAGE_SEARCH_CUE_IS_SHOWN, false)
    }

    fun setHaveImageSearchCueShown(haveShown: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit().putBoolean(PREF_IMAGE_SEARCH_CUE_IS_SHOWN, haveShown).apply()
    }

    fun haveAIMagazineTabHintIsShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN, false)
    }

    fun setHaveAIMagazineTabHintIsShown(isShown: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit().putBoolean(PREF_AI_MAGAZINE_TAB_HINT_IS_SHOWN, isShown).apply()
    }

    fun haveAIMagazinePickYourColorHintIsShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN, false)
    }

    fun setHaveAIMagazinePickYourColorHintIsShown(isShown: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit()
            .putBoolean(PREF_AI_MAGAZINE_PICK_YOUR_COLOR_HINT_IS_SHOWN, isShown).apply()
    }

    fun getIsStoreItemPageCueShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN, false)
    }

    fun setIsStoreItemPageCueShown(shown: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit().putBoolean(PREF_STORE_ITEM_PAGE_CUE_IS_SHOWN, shown).apply()
    }

    fun getIsFlagshipItemPageCueShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN, false)
    }

    fun setIsFlagshipItemPageCueShown(shown: Boolean) {
        sharedPreference.edit().putBoolean(PREF_FLAGSHIP_ITEM_PAGE_CUE_IS_SHOWN, shown).apply()
    }

    /**
     * Reads from the settings file, not the default one, and defaults to true, so search history
     * counts as enabled until false is stored under this key in app_settings.
     */
    fun getIsSearchHistoryEnabled(): Boolean {
        val preference = settingSharedPreference
        return preference.getBoolean(PREF_SEARCH_HISTORY_ENABLE, true)
    }

    fun isWelcomePageShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_IS_WELCOME_PAGE_SHOWN, false)
    }

    fun setWelcomePageShown(shown: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_IS_WELCOME_PAGE_SHOWN, shown)
        editor.apply()
    }

    fun isBrandHintShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_IS_BRAND_HINT_SHOWN, false)
    }

    fun setBrandHintShown(shown: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_IS_BRAND_HINT_SHOWN, shown)
        editor.apply()
    }

    fun isAnchorTabHintShown(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_IS_ANCHOR_TAB_HINT_SHOWN, false)
    }

    fun setAnchorTabHintShown(shown: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_IS_ANCHOR_TAB_HINT_SHOWN, shown)
        editor.apply()
    }

    /**
     * False until set; stored in the default file, so resetEngineerModeSharedPreference does not
     * touch it.
     */
    var shouldShowRedDotOnTab: Boolean
        get() = sharedPreference.getBoolean(PREF_SHOULD_SHOW_RED_DOT, false)
        set(shouldShow) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putBoolean(PREF_SHOULD_SHOW_RED_DOT, shouldShow)
            editor.apply()
        }

    /**
     * Returns null until setRegionBlockCheck has run at least once.
     */
    val regionBlockCheckUrl: String?
        get() = getSharedPreference(PREF_REGION_BLOCK_CACHE)
            .getString(PREF_REGION_BLOCK_CACHE_CHECKER_URL, null)

    val regionBlockCheckStatus: Boolean
        get() = getSharedPreference(PREF_REGION_BLOCK_CACHE)
            .getBoolean(PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK, false)

    /**
     * Both values go through one editor and one apply, so a reader sees either the old pair or the
     * new pair, never a mix.
     */
    fun setRegionBlockCheck(blockStatus: Boolean, blockUrl: String) {
        val preference = getSharedPreference(PREF_REGION_BLOCK_CACHE)
        val editor = preference.edit()
        editor.putBoolean(PREF_REGION_BLOCK_CACHE_CHECKER_BLOCK, blockStatus)
        editor.putString(PREF_REGION_BLOCK_CACHE_CHECKER_URL, blockUrl)
        editor.apply()
    }

    /**
     * Stores the enum name; reading matches it against ShpVipState.entries and yields null for a
     * missing or unknown name instead of throwing. Setting null passes a null string, which
     * SharedPreferences treats as removing the key.
     */
    var vVIPForceStatus: ShpVipState?
        get() = engineerModeSharedPreference.getString("vvip_force_status", null)
            ?.let { name ->
                ShpVipState.entries.find { it.name == name }
            }
        set(status) {
            engineerModeSharedPreference.edit()
                .putString("vvip_force_status", status?.name)
                .apply()
        }

    var closedPromoCoverEndTimestamp: Long
        get() = sharedPreference.getLong(PREF_CLOSED_PROMO_COVER_END_TIMESTAMP, 0)
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_CLOSED_PROMO_COVER_END_TIMESTAMP, timestamp)
            editor.apply()
        }

    /**
     * actCode and the two coServerName values each pair with a separate timestamp key; these
     * setters leave the timestamps untouched, so callers write both.
     */
    var actCode: String
        get() {
            val preference = sharedPreference
            return preference.getString(PREF_ACTCODE, "") ?: ""
        }
        set(actCode) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putString(PREF_ACTCODE, actCode)
            editor.apply()
        }

    var actCodeTimestamp: Long
        get() {
            val prefs = sharedPreference
            return prefs.getLong(PREF_ACTCODE_TIMESTAMP, 0)
        }
        set(timestamp) {
            val prefs = sharedPreference
            val editor = prefs.edit()
            editor.putLong(PREF_ACTCODE_TIMESTAMP, timestamp)
            editor.apply()
        }

    var coServerName1: String
        get() {
            val preference = sharedPreference
            return preference.getString(PREF_COSERVERNAME1, "") ?: ""
        }
        set(coServerName1) {
            val sharedPreference = sharedPreference
            val editor = sharedPreference.edit()
            editor.putString(PREF_COSERVERNAME1, coServerName1)
            editor.apply()
        }

    var coServerName1Timestamp: Long
        get() {
            val prefs = sharedPreference
            return prefs.getLong(PREF_COSERVERNAME1_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_COSERVERNAME1_TIMESTAMP, timestamp)
            editor.apply()
        }

    var coServerName2: String
        get() {
            val preference = sharedPreference
            return preference.getString(PREF_COSERVERNAME2, "") ?: ""
        }
        set(coServerName2) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putString(PREF_COSERVERNAME2, coServerName2)
            editor.apply()
        }

    var coServerName2Timestamp: Long
        get() {
            val prefs = sharedPreference
            return prefs.getLong(PREF_COSERVERNAME2_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_COSERVERNAME2_TIMESTAMP, timestamp)
            editor.apply()
        }

    /**
     * Cached VVIP flag in the default file, false until written; recheckVVIPStatusTimestamp is
     * stored separately and is not updated here.
     */
    fun setIsVVIPMemberCacheStatus(isVVIP: Boolean) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putBoolean(PREF_IS_VVIP_MEMBER_CACHE_STATUS, isVVIP)
        editor.apply()
    }

    fun getIsVVIPMemberCacheStatus(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_IS_VVIP_MEMBER_CACHE_STATUS, false)
    }

    var recheckVVIPStatusTimestamp: Long
        get() = sharedPreference.getLong(PREF_RECHECK_VVIP_STATUS_TIMESTAMP, 0)
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_RECHECK_VVIP_STATUS_TIMESTAMP, timestamp)
            editor.apply()
        }

    /**
     * Defaults to 0 and stores whatever is passed, so incrementing is a read followed by a write
     * done by the caller.
     */
    var showVVIPNoticeAbnormalCount: Int
        get() = sharedPreference.getInt(PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT, 0)
        set(count) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putInt(PREF_SHOW_VVIP_NOTICE_ABNORMAL_COUNT, count)
            editor.apply()
        }

    /**
     * Per-topic boolean in the settings file under the topic's own key, defaulting to true: a
     * topic is enabled until explicitly set false.
     */
    fun isNotificationTopicEnabled(topic: ShpNotificationTopic): Boolean {
        val sharedPreferences = settingSharedPreference
        return sharedPreferences.getBoolean(topic.sharedPrefKey, true)
    }

    /**
     * Uses the argument itself as the key, so it agrees with the enum overload only when given the
     * topic's sharedPrefKey, not its topicId.
     */
    fun isNotificationTopicEnabled(topic: String): Boolean {
        return settingSharedPreference.getBoolean(topic, true)
    }

    /**
     * Keeps two records in step: the comma-joined disabled list in the default file, keyed by
     * topicId, and the per-topic boolean in the settings file, keyed by sharedPrefKey. The list is
     * updated first, and each write is a separate apply on a different file.
     */
    fun setNotificationTopicEnable(topic: ShpNotificationTopic, enable: Boolean) {
        if (enable) {
            removeDisabledNotificationTopics(topic.topicId)
        } else {
            addDisabledNotificationTopics(topic.topicId)
        }
        val sharedPreferences = settingSharedPreference
        sharedPreferences.edit().putBoolean(topic.sharedPrefKey, enable).apply()
    }

    /**
     * A stored 0 and a missing key both read as null, since 0 is the getLong default; an epoch-0
     * start time therefore reads as unset.
     */
    val nightTimeSalesStartTime: Date?
        get() {
            val ts =
                engineerModeSharedPreference.getLong("night_time_sales_start_time", 0)
            if (ts == 0L) {
                return null
            }
            // Calendar only converts the stored epoch millis into a Date in the default time
            // zone's calendar; the instant is unchanged.
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = ts
            return calendar.time
        }

    /**
     * null removes the key so the getter returns null; any other value is stored, and a stored 0
     * also reads back as null.
     */
    fun setNightTimeSalesStartTime(time: Long?) {
        val editor = engineerModeSharedPreference.edit()
        if (time == null) {
            editor.remove("night_time_sales_start_time").apply()
        } else {
            editor.putLong("night_time_sales_start_time", time).apply()
        }
    }

    /**
     * Same rule as the start time: 0 or a missing key reads as null.
     */
    val nightTimeSalesEndTime: Date?
        get() {
            val ts =
                engineerModeSharedPreference.getLong("night_time_sales_end_time", 0)
            if (ts == 0L) {
                return null
            }
            val calendar = Calendar.getInstance()
            calendar.timeInMillis = ts
            return calendar.time
        }

    fun setNightTimeSalesEndTime(time: Long?) {
        val editor = engineerModeSharedPreference.edit()
        if (time == null) {
            editor.remove("night_time_sales_end_time").apply()
        } else {
            editor.putLong("night_time_sales_end_time", time).apply()
        }
    }

    /**
     * Engineer-mode toggle, false until set and reset by resetEngineerModeSharedPreference.
     */
    val isNightTimeSalesExpandTimeEnabled: Boolean
        get() {
            return engineerModeSharedPreference.getBoolean(
                "night_time_sales_expand_time_enabled",
                false
            )
        }

    fun setNightTimeSalesExpandTimeEnabled(enabled: Boolean) {
        val editor = engineerModeSharedPreference.edit()
        editor.putBoolean("night_time_sales_expand_time_enabled", enabled)
        editor.apply()
    }

    val isFlashSaleDraftEnabled: Boolean
        get() = engineerModeSharedPreference.getBoolean("flash_sale_draft_enabled", false)

    fun setFlashSaleDraftEnabled(enabled: Boolean) {
        val editor = engineerModeSharedPreference.edit()
        editor.putBoolean("flash_sale_draft_enabled", enabled)
        editor.apply()
    }

    /**
     * Defaults to true. setFullSitePromotionV2Enable writes the same key, so both setters control
     * this single flag.
     */
    fun isFullSiteAnnouncementEnable(): Boolean {
        val preference = sharedPreference
        return preference.getBoolean(PREF_FULL_SITE_ANNOUNCEMENT_ENABLE, true)
    }

    fun setFullSiteAnnouncementEnable(enabled: Boolean) {
        val sharedPreferences = sharedPreference
        val editor = sharedPreferences.edit()
        editor.putBoolean(PREF_FULL_SITE_ANNOUNCEMENT_ENABLE, enabled)
        // Written with commit, so the flag is on disk before the setter returns, unlike the apply
        // in setFullSitePromotionV2Enable.
        editor.commit()
    }

    /**
     * Loads the disabled set, adds the id only if absent and rewrites the whole joined string; an
     * id already present causes no write at all.
     */
    private fun addDisabledNotificationTopics(topicId: String) {
        val disabledTopics = getDisabledNotificationTopics()
        if (!disabledTopics.contains(topicId)) {
            disabledTopics.add(topicId)
            val sharedPreferences = sharedPreference
            val editor = sharedPreferences.edit()
            editor.putString(
                PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE,
                ShpStringUtils.getPredicateStringWithComma(disabledTopics)
            )
            editor.apply()
        }
    }

    /**
     * Removes the id only if present and rewrites the list; when the last id goes, the empty set
     * is still joined and stored.
     */
    private fun removeDisabledNotificationTopics(topicId: String) {
        val disabledTopics = getDisabledNotificationTopics()
        if (disabledTopics.contains(topicId)) {
            disabledTopics.remove(topicId)
            val sharedPreferences = sharedPreference
            val editor = sharedPreferences.edit()
            editor.putString(
                PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE,
                ShpStringUtils.getPredicateStringWithComma(disabledTopics)
            )
            editor.apply()
        }
    }

    /**
     * Stored as one JSON string in a file named after the key; an unset key passes an empty string
     * to the parser, and a null parse result becomes an empty list.
     */
    val breakingInfoItems: List<ShpBreakingInfo.Item>
        get() {
            val json = getSharedPreference(PREF_BREAKING_INFO)
                .getString(PREF_BREAKING_INFO, "")
            return GsonUtils.fromJson<List<ShpBreakingInfo.Item>>(json, ECSuperGsonRegistry.gson)
                ?: emptyList()
        }

    /**
     * Replaces the stored list wholesale; earlier items are not merged with the new ones.
     */
    fun setBreakingInfoItems(breakingInfoItems: List<ShpBreakingInfo.Item>) {
        val json = GsonUtils.toJson(breakingInfoItems)
        val preference = getSharedPreference(PREF_BREAKING_INFO)
        val editor = preference.edit()
        editor.putString(PREF_BREAKING_INFO, json)
        editor.apply()
    }

    /**
     * The literal equals PREF_SERVICE_SETTING, so this reads the file that
     * setCartReminderNotifyDate and cleanCartReminderNotifyDate write; 0 means never set or
     * cleared.
     */
    val cartReminderNotifyDate: Long
        get() = getSharedPreference("service_setting")
            .getLong(PREF_LAST_CART_REMINDER_TIME_IN_MILLIS, 0)

    /**
     * Stamps the current wall-clock time in epoch millis; the caller passes no value.
     */
    fun setCartReminderNotifyDate() {
        val sharedPreferences = getSharedPreference(PREF_SERVICE_SETTING)
        val editor = sharedPreferences.edit()
        editor.putLong(
            PREF_LAST_CART_REMINDER_TIME_IN_MILLIS,
            Calendar.getInstance().timeInMillis
        )
        editor.apply()
    }

    /**
     * After removal the getter falls back to 0, the same as never having set a date.
     */
    fun cleanCartReminderNotifyDate() {
        val sharedPreferences = getSharedPreference(PREF_SERVICE_SETTING)
        val editor = sharedPreferences.edit()
        editor.remove(PREF_LAST_CART_REMINDER_TIME_IN_MILLIS)
        editor.apply()
    }

    fun isFullSiteBannerForceEnabled(): Boolean {
        return engineerModeSharedPreference.getBoolean("full_site_banner_force_enabled", false)
    }

    fun setFullSiteBannerForceEnabled(enabled: Boolean) {
        val editor = engineerModeSharedPreference.edit()
        editor.putBoolean("full_site_banner_force_enabled", enabled)
        editor.apply()
    }

    /**
     * Uses toString for both the default and the stored value, which valueOf can parse back only
     * while the enum's toString returns its constant name.
     */
    var monocleUtherHost: MNCUtherHostEnv
        get() = MNCUtherHostEnv.valueOf(
            engineerModeSharedPreference
                .getString("monocle_uther_host", MNCUtherHostEnv.Production.toString())!!
        )
        set(utherHost) {
            engineerModeSharedPreference
                .edit()
                .putString("monocle_uther_host", utherHost.toString())
                .commit()
        }

    /**
     * The default is a string literal and the setter stores name; valueOf throws if no
     * MNCGqlHostEnv constant is named exactly that.
     */
    var monocleGqlHost: MNCGqlHostEnv
        get() = MNCGqlHostEnv.valueOf(
            engineerModeSharedPreference
                .getString("monocle_gql_host", "Production")!!
        )
        set(host) {
            engineerModeSharedPreference
                .edit()
                .putString("monocle_gql_host", host.name)
                .commit()
        }

    var monoclePrismHost: MNCPrismHostEnv
        get() = MNCPrismHostEnv.valueOf(
            engineerModeSharedPreference
                .getString("monocle_prism_host", MNCPrismHostEnv.Production.toString())!!
        )
        set(prismHost) {
            engineerModeSharedPreference
                .edit()
                .putString("monocle_prism_host", prismHost.toString())
                .commit()
        }

    /**
     * Tag limit frequency. If not using tag, return 5
     *
     * @param targetingTag The tag limit frequency
     * @return The number of calls to targeting behavior
     */
    fun getTargetingTagCount(targetingTag: String?): Int {
        // TextUtils.isEmpty treats null and "" alike and returns the fixed 5 for them. The stored
        // count is not keyed by the tag, so every non-empty tag reads the same counter, 0 when
        // unset.
        if (TextUtils.isEmpty(targetingTag)) {
            return 5
        }
        val preference = getSharedPreference(PREF_TARGETING_TAG)
        return preference.getInt(PREF_TARGETING_TAG_COUNT, 0)
    }

    /**
     * Set the tag limit frequency and the number of calls to targeting behavior
     *
     * @param targetingTag The tag limit frequency
     * @param count        The number of calls to targeting behavior
     */
    fun setTargetingTagCount(targetingTag: String?, count: Int) {
        // A null or empty tag makes this a no-op, matching the getter's fixed answer for that
        // case.
        if (TextUtils.isEmpty(targetingTag)) {
            return
        }
        val preference = getSharedPreference(PREF_TARGETING_TAG)
        val editor = preference.edit()
        editor.putInt(PREF_TARGETING_TAG_COUNT, count)
        editor.apply()
    }

    /**
     * Tag limit frequency. If not using tag, return Long.MAX_VALUE
     *
     * @param targetingTag The tag limit frequency
     * @return The timestamp of the last targeting behavior
     */
    fun getTargetingTagLastTimestamp(targetingTag: String?): Long {
        // With a non-empty tag, returns the single stored timestamp shared by all tags, or 0 when
        // never set.
        if (TextUtils.isEmpty(targetingTag)) {
            return Long.MAX_VALUE
        }
        val preference = getSharedPreference(PREF_TARGETING_TAG)
        return preference.getLong(PREF_TARGETING_TAG_TIMESTAMP, 0)
    }

    /**
     * Set the tag limit frequency and the timestamp of the last targeting behavior
     *
     * @param targetingTag The tag limit frequency
     * @param timestamp    The timestamp of the last targeting behavior
     */
    fun setTargetingTagTimestamp(targetingTag: String?, timestamp: Long) {
        // A null or empty tag returns before any write, so the getter keeps answering
        // Long.MAX_VALUE for it.
        if (TextUtils.isEmpty(targetingTag)) {
            return
        }
        val preference = getSharedPreference(PREF_TARGETING_TAG)
        val editor = preference.edit()
        editor.putLong(PREF_TARGETING_TAG_TIMESTAMP, timestamp)
        editor.apply()
    }

    fun isFunctionalTestEnable(): Boolean {
        val sharedPref = sharedPreference
        return sharedPref.getBoolean(PREF_FUNCTIONAL_TEST_ENABLE, false)
    }

    fun setFunctionalTestEnable(isEnable: Boolean) {
        val sharedPreference = sharedPreference
        val editor = sharedPreference.edit()
        editor.putBoolean(PREF_FUNCTIONAL_TEST_ENABLE, isEnable)
        editor.commit()
    }

    /**
     * Stored as given; getVersionSkipUpgrade reads 0 when no version has been recorded.
     */
    fun setVersionSkipUpgrade(version: Int) {
        val sharedPref = sharedPreference
        val editor = sharedPref.edit()
        editor.putInt(PREF_VERSION_SKIP_UPGRADE, version)
        editor.apply()
    }

    fun getVersionSkipUpgrade(): Int {
        val sharedPref = sharedPreference
        return sharedPref.getInt(PREF_VERSION_SKIP_UPGRADE, 0)
    }

    fun getNotificationCheckerLastTimestamp(): Long {
        val sharedPreference = sharedPreference
        return sharedPreference.getLong(PREF_NOTIFICATION_CHECKER_TIMESTAMP, 0)
    }

    fun settNotificationCheckerLastTimestamp(timestamp: Long) {
        val sharedPreference = sharedPreference
        val editor = sharedPreference.edit()
        editor.putLong(PREF_NOTIFICATION_CHECKER_TIMESTAMP, timestamp)
        editor.apply()
    }

    // if filename is null or empty, use defaultSharedPreferences
    @VisibleForTesting
    fun getSharedPreference(filename: String? = null): SharedPreferences {
        // isNullOrEmpty covers both null and ""; any other string names its own private file, so
        // getSharedPreference(PREF_BRAND_STORE_CACHE) opens a file called "pref_brand_store_cache"
        // separate from the default file.
        return if (filename.isNullOrEmpty()) {
            sharedPreference
        } else {
            context.getSharedPreferences(filename, Context.MODE_PRIVATE)
        }
    }

    /**
     * The timestamp is stored in the file named by PREF_BRAND_STORE_CACHE rather than in a file
     * named after its own key, unlike the daily deals timestamp.
     */
    fun setBrandCacheTimestamp(timestamp: Long) {
        val preference = getSharedPreference(PREF_BRAND_STORE_CACHE)
        val editor = preference.edit()
        editor.putLong(PREF_BRAND_STORE_CACHE_TIMESTAMP, timestamp)
        editor.apply()
    }

    fun getBrandCacheTimestamp(): Long {
        val preference = getSharedPreference(PREF_BRAND_STORE_CACHE)
        return preference.getLong(PREF_BRAND_STORE_CACHE_TIMESTAMP, 0)
    }

    /**
     * The three theme timestamps sit side by side in the default file, each 0 until written and
     * each set independently.
     */
    var themeStartTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_THEME_START_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_THEME_START_TIMESTAMP, timestamp)
            editor.apply()
        }

    var themeLastShownTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_THEME_LAST_SHOWN_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_THEME_LAST_SHOWN_TIMESTAMP, timestamp)
            editor.apply()
        }

    var themeLastCheckedTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_THEME_LAST_CHECKED_TIMESTAMP, 0)
        }
        set(timestamp) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_THEME_LAST_CHECKED_TIMESTAMP, timestamp)
            editor.apply()
        }

    /**
     * Reads "" when unset; passing null to the setter removes the key, which also reads back as
     * "".
     */
    val pushNotificationResetVersion: String?
        get() {
            val preference = sharedPreference
            return preference.getString(PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING, "")
        }

    fun setPushNotificationResetVersion(resetVersion: String?) {
        val preference = sharedPreference
        val editor = preference.edit()
        editor.putString(PREF_HAVE_RESET_PUSH_NOTIFICATION_SETTING, resetVersion)
        editor.apply()
    }

    /**
     * Returns a new LinkedHashSet on every call, so callers may change it without touching storage
     * until it is written back; first-appearance order is kept and duplicates collapse. A missing
     * key gives an empty set.
     */
    fun getDisabledNotificationTopics(): MutableSet<String> {
        val topics: MutableSet<String> = LinkedHashSet()
        val preference = sharedPreference
        val disabledTopicString = preference.getString(
            PREF_NOTIFICATION_ANNOUNCEMENTS_ENABLE, null
        ) ?: return topics
        // dropLastWhile strips only trailing empty pieces: "a,b," gives [a, b] and "" gives
        // nothing, while "a,,b" keeps an empty string between a and b.
        val disabledTopics = disabledTopicString.split(",".toRegex()).dropLastWhile { it.isEmpty() }
            .toTypedArray()
        topics.addAll(listOf(*disabledTopics))
        return topics
    }

    /**
     * Returns the string exactly as stored by setNotificationSubscribeTime, or null when never
     * set.
     */
    fun getNotificationSubscribeTime(): String? {
        return sharedPreference.getString(PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP, null)
    }

    fun setNotificationSubscribeTime(time: String) {
        val sharedPreference = sharedPreference
        val editor = sharedPreference.edit()
        editor.putString(PREF_SUBSCRIBE_NOTIFICATION_TIME_STAMP, time)
        editor.apply()
    }

    /**
     * Both my-account close times default to 0, so a message counts as never closed until its
     * setter runs.
     */
    fun getMyAccountCoBrandedCardPromotionLastCloseTime(): Long {
        return sharedPreference.getLong(
            PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
            0
        )
    }

    fun setMyAccountCoBrandedCardPromotionLastCloseTime(timestamp: Long) {
        val sharedPreference = sharedPreference
        val editor = sharedPreference.edit()
        editor.putLong(
            PREF_COBRANDED_CARD_PROMOTION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
            timestamp
        )
        editor.apply()
    }

    fun getMyAccountNotificationMessageLastCloseTime(): Long {
        return sharedPreference.getLong(
            PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
            0
        )
    }

    fun setMyAccountNotificationMessageLastCloseTime(timestamp: Long) {
        val sharedPreference = sharedPreference
        val editor = sharedPreference.edit()
        editor.putLong(
            PREF_NOTIFICATION_MY_ACCOUNT_MESSAGE_LAST_CLOSE_TIMESTAMP,
            timestamp
        )
        editor.apply()
    }

    /**
     * Clears the entire file, not just the key, and only when the key is present; an absent key
     * leaves the file as it is.
     */
    fun cleanClusterEgsCache() {
        val preferences = getSharedPreference(PREF_CLUSTER_EGS_CACHE)
        if (preferences.contains(PREF_CLUSTER_EGS_CACHE)) {
            preferences.edit().clear().apply()
        }
    }

    /**
     * Stored in the settings file and reads -1 when unset; the meaning of each integer is set by
     * the callers.
     */
    var darkModeOption: Int
        get() {
            val preference = settingSharedPreference
            return preference.getInt(PREF_DARK_MODE, -1)
        }
        set(darkModeOption) {
            val preference = settingSharedPreference
            preference.edit().putInt(PREF_DARK_MODE, darkModeOption).apply()
        }

    /**
     * Written via getPrefValue and read back via valueOf, so getPrefValue must return the
     * constant's name for a round trip; a stored string matching no constant makes valueOf throw.
     * Defaults to ALWAYS.
     */
    var videoAutoPlayOption: ShpVideoAutoPlayOption
        get() {
            val preference = settingSharedPreference
            val prefValue = preference.getString(
                PREF_VIDEO_AUTO_PLAY,
                ShpVideoAutoPlayOption.ALWAYS.getPrefValue()
            )
            // prefValue is non-null here because getString returns the non-null default when the
            // key is absent.
            return ShpVideoAutoPlayOption.valueOf(prefValue!!)
        }
        set(option) {
            val preference = settingSharedPreference
            preference.edit().putString(PREF_VIDEO_AUTO_PLAY, option.getPrefValue()).apply()
        }

    /**
     * Network availability is checked first, so with no connection the result is false whatever
     * option is stored.
     */
    fun isAutoPlayVideo(): Boolean {
        val networkAvailable = ShpNetworkUtils.isNetworkAvailable()
        if (!networkAvailable) {
            return false
        }
        val videoAutoPlayOption = videoAutoPlayOption
        // Since && binds tighter than ||, this is (WIFI_ONLY and on Wi-Fi) or ALWAYS: WIFI_ONLY on
        // mobile data gives false, ALWAYS on mobile data gives true, and any other option gives
        // false.
        return videoAutoPlayOption == ShpVideoAutoPlayOption.WIFI_ONLY &&
                ShpNetworkUtils.isWifiConnected() || videoAutoPlayOption == ShpVideoAutoPlayOption.ALWAYS
    }

    fun haveFlagshipChatFabFeatureHintIsShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_FLAGSHIP_CHAT_FAB_FEATURE_HINT_IS_SHOWN, false)
    }

    fun setHaveFlagshipChatFabFeatureHintIsShown(isShown: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit().putBoolean(PREF_FLAGSHIP_CHAT_FAB_FEATURE_HINT_IS_SHOWN, isShown)
            .apply()
    }

    /**
     * Payload and the current time go through one editor and one apply, so they are stored
     * together; the getter measures expiry from that time.
     */
    fun setSimilarProductAllowedCategoriesCacheString(jsonString: String) {
        val sharedPreferences =
            getSharedPreference(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE)
        sharedPreferences.edit()
            .putString(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE, jsonString)
            .putLong(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS, System.currentTimeMillis())
            .apply()
    }

    /**
     * @return null if the cache was never written or is older than the expiry hours,
     * otherwise the cached string.
     */
    fun getSimilarProductAllowedCategoriesCacheString(): String? {
        // Returns null when the cache was never written or when it is older than the expiry, and
        // the stored string otherwise.
        val sharedPreferences =
            getSharedPreference(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE)
        // 0 means the cache was never written, which the check below treats as absent.
        val ts = sharedPreferences.getLong(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_TS, 0L)
        val diff = System.currentTimeMillis() - ts
        // Example: written at T and read at T + 13 h, diff is 46,800,000 ms, above 43,200,000, so
        // null; read at T + 11 h the string is returned. A clock set back makes diff negative,
        // which counts as fresh.
        return if (ts == 0L || diff > TimeUnit.HOURS
                .toMillis(DEFAULT_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE_EXPIRE_HOURS.toLong())
        ) {
            null
        } else {
            sharedPreferences.getString(PREF_SIMILAR_PRODUCT_ALLOWED_CATEGORIES_CACHE, null)
        }
    }

    /**
     * Writes the same key as setFullSiteAnnouncementEnable, with apply instead of commit;
     * isFullSiteAnnouncementEnable reads the result of whichever ran last.
     */
    fun setFullSitePromotionV2Enable(enable: Boolean) {
        sharedPreference
            .edit()
            .putBoolean(PREF_FULL_SITE_ANNOUNCEMENT_ENABLE, enable)
            .apply()
    }

    /**
     * Hint flag, false until set; stored in the default file next to the other cue and hint flags.
     */
    fun setHaveFavoriteStoreChatButtonHintIsShown(enable: Boolean) {
        val sharedPreference = sharedPreference
        sharedPreference.edit().putBoolean(PREF_FAV_STORE_CHAT_BUTTON_HINT_IS_SHOWN, enable)
            .apply()
    }

    fun haveFavoriteStoreChatButtonHintIsShown(): Boolean {
        val sharedPreference = sharedPreference
        return sharedPreference.getBoolean(PREF_FAV_STORE_CHAT_BUTTON_HINT_IS_SHOWN, false)
    }

    /**
     * Stored exactly as passed and read as 0 when no feedback time has been recorded.
     */
    var smartRatingLastFeedbackTimestamp: Long
        get() {
            val preference = sharedPreference
            return preference.getLong(PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP, 0)
        }
        set(timestampMillis) {
            val preference = sharedPreference
            val editor = preference.edit()
            editor.putLong(PREF_SMART_RATING_LAST_FEEDBACK_TIMESTAMP, timestampMillis)
            editor.apply()
        }
}
