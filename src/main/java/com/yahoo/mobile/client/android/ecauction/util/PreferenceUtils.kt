/*
 * Stores the auction app's settings, flags and small caches in the default SharedPreferences
 * through one object. Plain values use the typed getters and setters directly. Objects, lists and
 * maps go through readJson and writeJson, which turn them into JSON with GsonUtils and give null
 * when a value is missing or cannot be read. Every write goes through edit, which opens an editor,
 * runs the block and applies it. Several features pack flags into one Int as bits, and the daily
 * checks compare a stored timestamp with today through isSameDayAsNow.
 */
package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.content.SharedPreferences
import android.location.Location
import android.util.Log
import androidx.preference.PreferenceManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.ecauction.ECConstants
import com.yahoo.mobile.client.android.ecauction.datamanager.NotificationLauncher
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.models.ECAccountEcid
import com.yahoo.mobile.client.android.ecauction.models.ECAllStoreSetting
import com.yahoo.mobile.client.android.ecauction.models.ECCategory
import com.yahoo.mobile.client.android.ecauction.models.ECDeliveryPickerItem
import com.yahoo.mobile.client.android.ecauction.models.ECPaymentPickerItem
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel
import com.yahoo.mobile.client.android.ecauction.notification.NotificationGroup
import com.yahoo.mobile.client.android.ecauction.ui.productfilter.LocationType
import com.yahoo.mobile.client.android.libs.ecmix.utils.ECSuperTimeUtils
import com.yahoo.mobile.client.android.libs.ecmix.utils.GsonUtils
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import androidx.core.util.Pair as AndroidPair

/**
 * Tag for every message logged by the log extension below.
 */
private const val TAG = "PreferenceUtils"

/**
 * Logs a failed preference operation; preferences never throw to their callers.
 */
internal fun Throwable.log(message: String) {
    // Logs at error level with the throwable attached, so its stack trace stays in the log.
    Log.e(TAG, message, this)
}

/**
 * Auction settings and small caches, kept in the app's default SharedPreferences (the file the
 * settings and labs screens write to). Keys are the ECConstants strings already stored on devices.
 */
object PreferenceUtils {

    /**
     * These strings are the names under which values are already stored. Changing one makes the
     * stored value unreachable, and its getter falls back to the default.
     */
    private const val PREF_TUTORIAL_DONE_POS = ECConstants.TUTORIAL_PERF_POS_KEY
    private const val PREF_FIRST_TIME_LAUNCH = "pref_is_first_time_launch"
    private const val PREF_ENABLE_LANDING_POPUP = ECConstants.ECAUCTION_PREF_LANDING_POPUP
    private const val PREF_POST_DATA_MODEL_HISTORY = "POST_DATA_MODEL_HISTORY_KEY"
    private const val PREF_POST_DATA_UI_MODEL_HISTORY = "POST_DATA_UI_MODEL_HISTORY_KEY"
    private const val PREF_ALL_STORE_SETTING_CACHE = "pref_all_store_setting_cache"
    private const val PREF_STREAM_RELAY_KEYS = "pref_stream_relay_keys"
    private const val PREF_SKIP_NOTIFICATION_REMINDER_TIMESTAMP = "pref_skip_notification_reminder_timestamp"
    /**
     * A prefix: the full key appends an action type's grouped value, giving one timestamp per
     * group.
     */
    private const val PREF_NOTIFICATION_LAUNCHER_SHOWN_PREFIX = "pref_notification_launcher_shown:"
    private const val PREF_WATCHED_LIVES = "pref_watched_lives"
    private const val PREF_PRELOAD_APP_REFERRER = "pref_preload_app_referrer"
    private const val PREF_MOCK_COOKIES_EXPIRED = "pref_enable_mock_cookies_expired"
    private const val PREF_SEVEN_ELEVEN_PICKUP_NO_PAYMENT = ECConstants.ECAUCTION_PREF_SEVEN_ELEVEN_PICKUP_NO_PAYMENT
    private const val PREF_ENVIRONMENT = "pref_api_env"
    private const val PREF_HASHTAG_HIGHLIGHT = "pref_post_hashtag_highlight_shown"
    private const val PREF_IS_ADULT = "pref_is_adult"
    private const val PREF_IS_SMART_RATED_BUYER = "pref_is_smart_rated_buyer"
    private const val PREF_IS_SMART_RATED_SELLER = "pref_is_smart_rated_seller"
    private const val PREF_NEW_SETTING_TUTORIAL_DISPLAYED = "pref_new_setting_tutorial_displayed"
    /**
     * Prefix for each stream relay value. The bare keys are also collected under
     * PREF_STREAM_RELAY_KEYS, so clearStreamRelayKeys can find them all.
     */
    private const val STREAM_RELAY_KEY_PREFIX = "pref_stream_relay:"

    /**
     * Looked up on every access from the registered application context, so this object holds no
     * reference of its own, and every member reads and writes the same default file.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The application context from ContextRegistry, read anew on each access.
     */
    val context: Context
        get() = ContextRegistry.applicationContext

    /**
     * Search history, low quality broadcast, notification groups, my account tab, live in-app
     * notification dialog, live in-app promo, favorites tab: the order restoreUserPreferenceSetting
     * reads.
     */
    val DEFAULT_USER_PREFERENCE_SETTING = "1,0,${NotificationGroup.ALL.value},0,1,1,0"

    /**
     * apply() updates the in-memory values at once and writes to disk in the background, so a get
     * right after a set already sees the new value. All changes made in one block are applied
     * together.
     */
    private fun edit(block: SharedPreferences.Editor.() -> Unit) = preferences.edit().apply(block).apply()

    /**
     * Gives null both when the key is absent and when parsing fails; only the failure is logged.
     */
    private fun <T : Any> readJson(key: String, token: TypeToken<T>): T? =
        runCatching {
            preferences.getString(key, null)?.let { GsonUtils.fromJson(it, token) }
        }.onFailure { it.log("read $key failed") }.getOrNull()

    /**
     * A null value removes the key instead of storing JSON null text, so readJson then returns
     * null.
     */
    private fun writeJson(key: String, value: Any?) =
        edit { if (value == null) remove(key) else putString(key, GsonUtils.toJson(value)) }

    /**
     * A timestamp of 0 or below, the default for keys never written, never counts as today. The
     * daily checks therefore answer as if nothing was shown yet.
     */
    private fun isSameDayAsNow(timestamp: Long) =
        timestamp > 0L && ECSuperTimeUtils.isSameDay(timestamp, ECSuperTimeUtils.getCurrentTime(true))

    // region generic values
    @Suppress("UNCHECKED_CAST")
    @JvmStatic
    fun <T> getValue(key: String, defaultValue: T): T? = with(preferences) {
        // The default's runtime type picks the getter, so it must match the type stored under the
        // key; for example, getValue(key, 5) calls getInt. A null default, or any type other than
        // the four primitives, reads a String. The platform getters throw ClassCastException when
        // the stored value has another type.
        when (defaultValue) {
            is Boolean -> getBoolean(key, defaultValue) as T
            is Int -> getInt(key, defaultValue) as T
            is Long -> getLong(key, defaultValue) as T
            is Float -> getFloat(key, defaultValue) as T
            else -> getString(key, defaultValue as String?) as T?
        }
    }

    /**
     * Mirrors getValue: Boolean, Int, Long and Float keep their types, and null removes the key.
     * Anything else is stored as its toString(), so a Double 1.5 becomes the String "1.5" and must
     * be read back with a String default.
     */
    @JvmStatic
    fun setValue(key: String, value: Any?) = edit {
        when (value) {
            null -> remove(key)
            is Boolean -> putBoolean(key, value)
            is Int -> putInt(key, value)
            is Long -> putLong(key, value)
            is Float -> putFloat(key, value)
            else -> putString(key, value.toString())
        }
    }
    // endregion

    // region user preference setting
    @JvmStatic
    fun saveUserPreferenceSetting() = com.yahoo.mobile.client.android.ecauction.util.saveUserPreferenceSetting()

    /**
     * Delegates to the top-level function of the same name in this package. The fully qualified
     * call keeps it from resolving to this member and calling itself.
     */
    @JvmStatic
    fun restoreUserPreferenceSetting() = com.yahoo.mobile.client.android.ecauction.util.restoreUserPreferenceSetting()

    /**
     * Puts back the values that DEFAULT_USER_PREFERENCE_SETTING stands for.
     */
    fun setDefaultPreferenceSetting() {
        // Each assignment below runs its own edit and apply, in the same order as the fields of
        // DEFAULT_USER_PREFERENCE_SETTING.
        isSearchHistoryEnabled = true
        specifyLowQualityBroadcast = false
        // Stores NotificationGroup.ALL.value, the same default that getPrefNotificationEnabled
        // falls back to.
        setPrefNotificationEnabled(NotificationGroup.ALL.value)
        setTheLastSelectedTabOfMyAccountFragment(0)
        setTurnOffLiveInAppNotificationDialog(true)
        isEnableLiveInAppPromo = true
        lastSelectedTabIndexOfMainFavoritesFragment = 0
    }

    /**
     * The JVM names are set by hand because a Boolean property named isSearchHistoryEnabled would
     * get a getter named isSearchHistoryEnabled(), which clashes with the function of that name
     * below.
     */
    @JvmStatic
    @get:JvmName("getIsSearchHistoryEnabled")
    @set:JvmName("setIsSearchHistoryEnabled")
    var isSearchHistoryEnabled: Boolean
        get() = preferences.getBoolean(ECConstants.ECAUCTION_PREF_SEARCH_HISTORY_ENABLE, true)
        set(value) = edit { putBoolean(ECConstants.ECAUCTION_PREF_SEARCH_HISTORY_ENABLE, value) }

    /**
     * Returns the same value as the property, for callers that use a function call.
     */
    @JvmStatic
    fun isSearchHistoryEnabled(): Boolean = isSearchHistoryEnabled

    /**
     * False when never set, matching the 0 in the default setting string.
     */
    @JvmStatic
    var specifyLowQualityBroadcast: Boolean
        get() = preferences.getBoolean(ECConstants.ECAUCTION_PREF_NOTIFICATION_SPECIFY_LOW_QUALITY_BROADCAST_KEY, false)
        set(value) = edit { putBoolean(ECConstants.ECAUCTION_PREF_NOTIFICATION_SPECIFY_LOW_QUALITY_BROADCAST_KEY, value) }

    /**
     * 0 when nothing was stored, or after clearTheLastSelectedTabOfMyAccountFragment removes the
     * key.
     */
    val theLastSelectedTabIndexOfMyAccountFragment: Int
        get() = preferences.getInt(ECConstants.ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_ACCOUNT_FRAGMENT_KEY, 0)

    fun setTheLastSelectedTabOfMyAccountFragment(index: Int) =
        edit { putInt(ECConstants.ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_ACCOUNT_FRAGMENT_KEY, index) }

    fun clearTheLastSelectedTabOfMyAccountFragment() =
        edit { remove(ECConstants.ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_ACCOUNT_FRAGMENT_KEY) }

    var lastSelectedTabIndexOfMainFavoritesFragment: Int
        get() = preferences.getInt(ECConstants.ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_FAVORITES_KEY, 0)
        set(value) = edit { putInt(ECConstants.ECAUCTION_PREF_LAST_SELECTED_TAB_INDEX_OF_MY_FAVORITES_KEY, value) }

    /**
     * True until a false is stored. Removing the key with clearTurnOffLiveInAppNotificationDialog
     * makes it true again.
     */
    fun shouldShowTurnOffLiveInAppNotificationDialog(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_TURN_OFF_LIVE_IN_APP_NOTIFY_DIALOG, true)

    fun setTurnOffLiveInAppNotificationDialog(show: Boolean) =
        edit { putBoolean(ECConstants.ECAUCTION_PREF_TURN_OFF_LIVE_IN_APP_NOTIFY_DIALOG, show) }

    fun clearTurnOffLiveInAppNotificationDialog() =
        edit { remove(ECConstants.ECAUCTION_PREF_TURN_OFF_LIVE_IN_APP_NOTIFY_DIALOG) }

    /**
     * The hand-set JVM names keep the property accessors apart from the function
     * isEnableLiveInAppPromo() below.
     */
    @get:JvmName("getIsEnableLiveInAppPromo")
    @set:JvmName("setIsEnableLiveInAppPromo")
    var isEnableLiveInAppPromo: Boolean
        get() = preferences.getBoolean(ECConstants.ECAUCTION_PREF_LIVE_IN_APP_PROMO_KEY, true)
        set(value) = edit { putBoolean(ECConstants.ECAUCTION_PREF_LIVE_IN_APP_PROMO_KEY, value) }

    fun isEnableLiveInAppPromo(): Boolean = isEnableLiveInAppPromo
    // endregion

    // region labs and debug switches
    @JvmStatic
    val isEnableMonkey: Boolean
        get() = preferences.getBoolean(ECConstants.PREF_ENABLE_MONKEY, false)

    /**
     * This object only reads these switches; each is off until something stores true under its
     * key.
     */
    val isEnableMockCookiesExpired: Boolean
        get() = preferences.getBoolean(PREF_MOCK_COOKIES_EXPIRED, false)

    fun isEnableEscrowDebugMode(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_ENABLE_ESCROW_DEBUG_MODE_KEY, false)

    fun isEnableSearchUsedConditionFilters(): Boolean =
        preferences.getBoolean(ECConstants.PREF_ENABLE_SEARCH_USED_CONDITION_FILTERS, false)

    fun isEnableRewardPointsReveal(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_ENABLE_REWARD_POINTS_REVEAL_KEY, false)

    fun isEnableImageSearch(): Boolean = preferences.getBoolean(ECConstants.PREF_ENABLE_IMAGE_SEARCH, false)

    fun isSevenElevenPickNoPaymentEnabled(): Boolean =
        preferences.getBoolean(PREF_SEVEN_ELEVEN_PICKUP_NO_PAYMENT, false)

    /**
     * Null when no environment was chosen.
     */
    fun getEnvironmentSetting(): String? = preferences.getString(PREF_ENVIRONMENT, null)

    /**
     * Defaults to on, unlike the PP variant below, which defaults to off.
     */
    fun getPrefNotificationCmsTopicIdStatus(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_NOTIFICATION_CMS_TOPICID_KEY, true)

    fun getPrefNotificationCmsTopicIdPpStatus(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_NOTIFICATION_CMS_TOPICID_PP_KEY, false)
    // endregion

    // region launch and tutorials
    @JvmStatic
    fun isFirstTimeLaunch(): Boolean = preferences.getBoolean(PREF_FIRST_TIME_LAUNCH, true)

    /**
     * Once this is stored, isFirstTimeLaunch returns false; nothing in this object sets it back to
     * true.
     */
    @JvmStatic
    fun setNotFirstTimeLaunch() = edit { putBoolean(PREF_FIRST_TIME_LAUNCH, false) }

    /**
     * Bits of TutorialPrefPos that were already shown. A new TUTORIAL_PREF_VER starts all
     * tutorials over.
     */
    private val shownTutorialBits: Int
        get() {
            // A stored version that differs from the current TUTORIAL_PREF_VER, including 0 on a
            // fresh install, resets the bits and records the new version. So merely reading this
            // getter can write.
            if (preferences.getInt(ECConstants.TUTORIAL_PREF_VER_KEY, 0) != ECConstants.TUTORIAL_PREF_VER) {
                edit {
                    putInt(ECConstants.TUTORIAL_PREF_VER_KEY, ECConstants.TUTORIAL_PREF_VER)
                    putInt(PREF_TUTORIAL_DONE_POS, 0)
                }
                // After the reset, no tutorial counts as shown. The new version is already in
                // memory, so the next read takes the normal branch.
                return 0
            }
            return preferences.getInt(PREF_TUTORIAL_DONE_POS, 0)
        }

    /**
     * A tutorial needs showing when its bit is clear. For example, with shown bits 5 and a
     * position of 4, 5 and 4 is 4, so it is not shown again.
     */
    @JvmStatic
    fun isNeedShowTutorialWithPos(pos: ECConstants.TutorialPrefPos): Boolean = shownTutorialBits and pos.pos == 0

    @JvmStatic
    fun setNeedShowTutorialWithPos(pos: ECConstants.TutorialPrefPos, need: Boolean) {
        // Clears the bit when the tutorial must show again and sets it once it was shown. With
        // bits 5 and position 4, need gives 1 and not-need keeps 5. Each branch reads
        // shownTutorialBits once, which may first run the version reset.
        val bits = if (need) shownTutorialBits and pos.pos.inv() else shownTutorialBits or pos.pos
        edit { putInt(PREF_TUTORIAL_DONE_POS, bits) }
    }

    /**
     * True until setNewSettingTutorialDisplayed stores true.
     */
    fun isNeedShowNewSettingTutorial(): Boolean = !preferences.getBoolean(PREF_NEW_SETTING_TUTORIAL_DISPLAYED, false)

    fun setNewSettingTutorialDisplayed() = edit { putBoolean(PREF_NEW_SETTING_TUTORIAL_DISPLAYED, true) }

    /**
     * True only while no display time was ever stored; the stored time is not compared with now.
     */
    fun isNotificationHelpDisplay(): Boolean =
        preferences.getLong(ECConstants.ECAUCTION_PREF_NOTIFICATION_HELP_LAST_DISPLAY_TIME, 0L) == 0L

    /**
     * Any non-zero time stored here turns isNotificationHelpDisplay false.
     */
    fun setNotificationHelpDisplay() =
        edit { putLong(ECConstants.ECAUCTION_PREF_NOTIFICATION_HELP_LAST_DISPLAY_TIME, ECSuperTimeUtils.getCurrentTime(true)) }

    fun setBrowsingHistoryHelpDisplay() =
        edit { putLong(ECConstants.ECAUCTION_PREF_BROWSING_HISTORY_HELP_LAST_DISPLAY_TIME, ECSuperTimeUtils.getCurrentTime(true)) }

    /**
     * True until setReplenishFeatureHintDisplayed stores the flag.
     */
    fun isNeedToShowReplenishFeatureHint(): Boolean =
        !preferences.getBoolean(ECConstants.ECAUCTION_PREF_REPLENISH_FEATURE_HINT, false)

    fun setReplenishFeatureHintDisplayed() = edit { putBoolean(ECConstants.ECAUCTION_PREF_REPLENISH_FEATURE_HINT, true) }

    /**
     * Read back by isItemPageNeedReminderAnimation, which defaults to true.
     */
    @JvmStatic
    fun setItemPageNeedReminderAnimation(need: Boolean) =
        edit { putBoolean(ECConstants.ECAUCTION_PREF_ITEMPAGE_REMINDER, need) }

    /**
     * The hashtag field is highlighted until the first time it was shown.
     */
    @JvmStatic
    fun showPostHashtagHighlight(): Boolean {
        // Reads and marks in one call: the first call stores the flag and returns true, and every
        // later call returns false.
        if (preferences.getBoolean(PREF_HASHTAG_HIGHLIGHT, false)) return false
        edit { putBoolean(PREF_HASHTAG_HIGHLIGHT, true) }
        return true
    }

    /**
     * The popup is due whenever the stored start time differs from startTime, so a new start time
     * shows it again. With nothing stored, any non-null startTime gives true and a null one gives
     * false.
     */
    fun isEnableLandingPopup(startTime: String?): Boolean =
        preferences.getString(PREF_ENABLE_LANDING_POPUP, null) != startTime

    /**
     * Removing the key makes the next non-null start time count as new.
     */
    fun clearEnableLandingPopup() = edit { remove(PREF_ENABLE_LANDING_POPUP) }

    /**
     * 0 when no survey id was stored.
     */
    var surveyId: Int
        get() = preferences.getInt(ECConstants.ECAUCTION_PREF_SURVEY_ID, 0)
        set(value) = edit { putInt(ECConstants.ECAUCTION_PREF_SURVEY_ID, value) }

    /**
     * 0 when no NPS dialog time was stored; callers supply the timestamp in epoch milliseconds.
     */
    val lastNpsDialogDisplayedTimestampInEpochMillis: Long
        get() = preferences.getLong(ECConstants.ECAUCTION_LAST_NPS_DIALOG_DISPLAYED_TIMESTAMP, 0L)

    fun setLastNpsDialogDisplayedTimestampInEpochMillis(timestamp: Long) =
        edit { putLong(ECConstants.ECAUCTION_LAST_NPS_DIALOG_DISPLAYED_TIMESTAMP, timestamp) }

    fun getLastCmsCoverPageShowTime(): Long = preferences.getLong(ECConstants.ECAUCTION_PREF_LAST_COVER_PAGE_SHOW_TIME, 0L)

    fun setLastCmsCoverPageShowTime(time: Long) = edit { putLong(ECConstants.ECAUCTION_PREF_LAST_COVER_PAGE_SHOW_TIME, time) }

    /**
     * The raw cover page JSON exactly as given to setCachedCmsCoverPage; a null json removes the
     * key, as putString with null does.
     */
    fun getCachedCmsCoverPage(): String? = preferences.getString(ECConstants.ECAUCTION_PREF_COVER_PAGE, null)

    fun setCachedCmsCoverPage(json: String?) = edit { putString(ECConstants.ECAUCTION_PREF_COVER_PAGE, json) }

    /**
     * Java sees getLandingComponentSwipeMaxPosOrNull and putLandingComponentSwipeMaxPos. The
     * default setter name would clash with setLandingComponentSwipeMaxPos below, which has the
     * same JVM signature.
     */
    @get:JvmName("getLandingComponentSwipeMaxPosOrNull")
    @set:JvmName("putLandingComponentSwipeMaxPos")
    var landingComponentSwipeMaxPos: AndroidPair<String?, Int>?
        get() = runCatching {
            // Stored as a JSON object with "first" and "second". Any parse error, or a missing
            // "second", ends in runCatching, so the getter gives null instead of throwing.
            preferences.getString(ECConstants.PREF_LANDING_COMPONENT_SCROLL_POS, null)?.let {
                val json = JsonParser.parseString(it).asJsonObject
                // A JSON null in first becomes a null String, matching how the setter writes a
                // null first.
                AndroidPair(json.get("first")?.takeUnless { first -> first.isJsonNull }?.asString, json.get("second").asInt)
            }
        }.getOrNull()
        set(value) = edit {
            if (value == null) {
                remove(ECConstants.PREF_LANDING_COMPONENT_SCROLL_POS)
            } else {
                val json = JsonObject().apply {
                    // Gson's addProperty writes JsonNull for a null String, which the getter turns
                    // back into null.
                    addProperty("first", value.first)
                    addProperty("second", value.second)
                }
                putString(ECConstants.PREF_LANDING_COMPONENT_SCROLL_POS, json.toString())
            }
        }

    /**
     * Takes non-null values only; to remove the value, assign null to the property.
     */
    fun setLandingComponentSwipeMaxPos(pos: AndroidPair<String?, Int>) {
        landingComponentSwipeMaxPos = pos
    }

    /**
     * True when no skip was recorded or the skip was on an earlier day, so a skip lasts until the
     * day changes.
     */
    fun isSkipNotificationReminderExpired(): Boolean =
        !isSameDayAsNow(preferences.getLong(PREF_SKIP_NOTIFICATION_REMINDER_TIMESTAMP, 0L))

    /**
     * True only while no skip time was ever stored.
     */
    fun isFirstTimeShowNotificationReminder(): Boolean =
        preferences.getLong(PREF_SKIP_NOTIFICATION_REMINDER_TIMESTAMP, 0L) == 0L

    fun setSkipNotificationReminderTimestamp() =
        edit { putLong(PREF_SKIP_NOTIFICATION_REMINDER_TIMESTAMP, ECSuperTimeUtils.getCurrentTime(true)) }

    /**
     * Each grouped action value has its own timestamp key, so action types with the same grouped
     * value share one daily limit.
     */
    fun isTimeToShowNotificationLauncherOf(actionType: NotificationLauncher.ActionType): Boolean =
        !isSameDayAsNow(preferences.getLong(PREF_NOTIFICATION_LAUNCHER_SHOWN_PREFIX + actionType.groupedActionValue, 0L))

    fun setNotificationLauncherShownTimestampBy(actionType: NotificationLauncher.ActionType) = edit {
        putLong(PREF_NOTIFICATION_LAUNCHER_SHOWN_PREFIX + actionType.groupedActionValue, ECSuperTimeUtils.getCurrentTime(true))
    }

    /**
     * The map of campaign id to last display time is read from JSON. A null id falls back to
     * orEmpty(), so all campaigns without an id share one entry.
     */
    fun shouldShowVipCampaignSnackbar(campaign: Campaign): Boolean {
        val shown = readJson(ECConstants.ECAUCTION_PREF_LAST_VIP_CAMPAIGN_SNACKBAR_DISPLAY_TIME, BoothCouponAlertDialogLastTimestampTypeToken())
        return !isSameDayAsNow(shown?.get(campaign.id.orEmpty()) ?: 0L)
    }

    fun setVipCampaignSnackbarDisplay(campaign: Campaign) {
        // Reads the whole map, updates this campaign's time and writes the whole map back. A
        // missing or unreadable map is replaced by a fresh one that holds only this entry.
        val shown = readJson(ECConstants.ECAUCTION_PREF_LAST_VIP_CAMPAIGN_SNACKBAR_DISPLAY_TIME, BoothCouponAlertDialogDisplayTypeToken())
            ?: mutableMapOf()
        shown[campaign.id.orEmpty()] = ECSuperTimeUtils.getCurrentTime(true)
        writeJson(ECConstants.ECAUCTION_PREF_LAST_VIP_CAMPAIGN_SNACKBAR_DISPLAY_TIME, shown)
    }

    /**
     * Works like the VIP snackbar check but is keyed by ecid; a null ecid shares the entry of
     * orEmpty().
     */
    fun shouldDisplayBoothCouponAlertDialog(ecid: String?): Boolean {
        val shown = readJson(ECConstants.PREF_LAST_BOOTH_COUPON_ALERT_DIALOG_DISPLAY_TIME, BoothCouponAlertDialogLastTimestampTypeToken())
        return !isSameDayAsNow(shown?.get(ecid.orEmpty()) ?: 0L)
    }

    /**
     * Read, update one entry, write the whole map back; an unreadable map starts over with only
     * this ecid.
     */
    fun setBoothCouponAlertDialogDisplay(ecid: String?) {
        val shown = readJson(ECConstants.PREF_LAST_BOOTH_COUPON_ALERT_DIALOG_DISPLAY_TIME, BoothCouponAlertDialogDisplayTypeToken())
            ?: mutableMapOf()
        shown[ecid.orEmpty()] = ECSuperTimeUtils.getCurrentTime(true)
        writeJson(ECConstants.PREF_LAST_BOOTH_COUPON_ALERT_DIALOG_DISPLAY_TIME, shown)
    }
    // endregion

    // region smart rating
    val isSmartRatedBuyer: Boolean
        get() = preferences.getBoolean(PREF_IS_SMART_RATED_BUYER, false)

    val isSmartRatedSeller: Boolean
        get() = preferences.getBoolean(PREF_IS_SMART_RATED_SELLER, false)

    /**
     * -1 when no choice was stored, for either role.
     */
    val smartRatingLastChoiceBuyer: Int
        get() = preferences.getInt(ECConstants.ECAUCTION_SMART_RATING_LAST_CHOICE_BUYER, -1)

    val smartRatingLastChoiceSeller: Int
        get() = preferences.getInt(ECConstants.ECAUCTION_SMART_RATING_LAST_CHOICE_SELLER, -1)

    /**
     * Choosing "rated" (SMART_RATING_IS_RATED) also marks the role as rated.
     */
    @JvmStatic
    fun setSmartRatingLastChoiceBuyer(choice: Int) = edit {
        // Both writes go in one edit, so the choice and the rated flag are applied together. Other
        // choices leave an earlier rated flag in place.
        putInt(ECConstants.ECAUCTION_SMART_RATING_LAST_CHOICE_BUYER, choice)
        if (choice == ECConstants.SMART_RATING_IS_RATED) putBoolean(PREF_IS_SMART_RATED_BUYER, true)
    }

    @JvmStatic
    fun setSmartRatingLastChoiceSeller(choice: Int) = edit {
        // As for the buyer: a rated choice also sets the seller flag in the same edit.
        putInt(ECConstants.ECAUCTION_SMART_RATING_LAST_CHOICE_SELLER, choice)
        if (choice == ECConstants.SMART_RATING_IS_RATED) putBoolean(PREF_IS_SMART_RATED_SELLER, true)
    }

    val smartRatingLastDialogTimestampBuyer: Long
        get() = preferences.getLong(ECConstants.ECAUCTION_SMART_RATING_LAST_TIMESTAMP_BUYER, 0L)

    val smartRatingLastDialogTimestampSeller: Long
        get() = preferences.getLong(ECConstants.ECAUCTION_SMART_RATING_LAST_TIMESTAMP_SELLER, 0L)

    @JvmStatic
    fun setSmartRatingLastDialogTimestampBuyer(timestamp: Long) =
        edit { putLong(ECConstants.ECAUCTION_SMART_RATING_LAST_TIMESTAMP_BUYER, timestamp) }

    @JvmStatic
    fun setSmartRatingLastDialogTimestampSeller(timestamp: Long) =
        edit { putLong(ECConstants.ECAUCTION_SMART_RATING_LAST_TIMESTAMP_SELLER, timestamp) }

    /**
     * Null when no version was recorded.
     */
    val smartRatingLastAPPVersion: String?
        get() = preferences.getString(ECConstants.ECAUCTION_SMART_RATING_LAST_VSERSION, null)

    @JvmStatic
    fun setSmartRatingLastAPPVersion(version: String?) =
        edit { putString(ECConstants.ECAUCTION_SMART_RATING_LAST_VSERSION, version) }
    // endregion

    // region account
    fun getAccountEcid(): ECAccountEcid? = readJson(ECConstants.ECAUCTION_PREF_ECID_KEY, AccountEcidTypeToken())

    /**
     * Stored as JSON under the ecid key. getAccountEcid reads it back and gives null if parsing
     * fails.
     */
    fun saveAccountEcid(accountEcid: ECAccountEcid) = writeJson(ECConstants.ECAUCTION_PREF_ECID_KEY, accountEcid)

    fun clearAccountEcid() = edit { remove(ECConstants.ECAUCTION_PREF_ECID_KEY) }

    fun getPermissionStatus(): Boolean = preferences.getBoolean(ECConstants.ECAUCTION_PREF_SUSPEND_AND_BILLING_KEY, false)

    /**
     * Can only store true; clearPermissionStatus returns the status to false by removing the key.
     */
    fun setPermissionStatus() = edit { putBoolean(ECConstants.ECAUCTION_PREF_SUSPEND_AND_BILLING_KEY, true) }

    fun clearPermissionStatus() = edit { remove(ECConstants.ECAUCTION_PREF_SUSPEND_AND_BILLING_KEY) }

    fun hasPassed2ndLoginChallenge(): Boolean = preferences.getBoolean(ECConstants.ECAUCTION_PREF_2LC_KEY, false)

    /**
     * Same pattern as the permission status: set stores true, and clear removes the key so the
     * getter falls back to false.
     */
    fun setPassed2ndLoginChallenge() = edit { putBoolean(ECConstants.ECAUCTION_PREF_2LC_KEY, true) }

    fun clear2ndLoginChallengeCheckStatus() = edit { remove(ECConstants.ECAUCTION_PREF_2LC_KEY) }

    @JvmStatic
    fun isHostActive(): Boolean = preferences.getBoolean(ECConstants.ECAUCTION_PREF_HOST_ACTIVE, false)

    fun setHostActive(active: Boolean) = edit { putBoolean(ECConstants.ECAUCTION_PREF_HOST_ACTIVE, active) }

    fun clearHostActive() = edit { remove(ECConstants.ECAUCTION_PREF_HOST_ACTIVE) }

    fun clearIsAuctionMember() = edit { remove(ECConstants.ECAUCTION_PREF_IS_AUCTION_MEMBER_KEY) }

    /**
     * Only setIsAdult, in the older screens region, writes this flag.
     */
    @JvmStatic
    fun isAdult(): Boolean = preferences.getBoolean(PREF_IS_ADULT, false)

    fun clearDefaultViewType() = edit { remove(ECConstants.ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE) }

    fun clearEnableChatOrderGuideView() = edit { remove(ECConstants.ECAUCTION_PREF_ENABLE_CHAT_ORDER_GUIDE_KEY) }

    fun hasEverQualifiedForNewRegisterRafflePoints(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_QUALIFIED_FOR_NEW_REGISTER_RAFFLE_POINTS, false)

    fun setQualifiedForNewRegisterRafflePoints() =
        edit { putBoolean(ECConstants.ECAUCTION_PREF_QUALIFIED_FOR_NEW_REGISTER_RAFFLE_POINTS, true) }

    fun clearQualifiedForNewRegisterRafflePoints() =
        edit { remove(ECConstants.ECAUCTION_PREF_QUALIFIED_FOR_NEW_REGISTER_RAFFLE_POINTS) }

    fun clearQualifiedForStickerRafflePoints() =
        edit { remove(ECConstants.ECAUCTION_PREF_QUALIFIED_FOR_STICKER_RAFFLE_POINTS) }

    fun isSwitchPropertyRewardRewarded(): Boolean =
        preferences.getBoolean(ECConstants.PREF_SWITCH_PROPERTY_REWARD_REWARDED, false)

    fun setSwitchPropertyRewardRewarded(rewarded: Boolean) =
        edit { putBoolean(ECConstants.PREF_SWITCH_PROPERTY_REWARD_REWARDED, rewarded) }

    fun clearSwitchPropertyRewardRewarded() = edit { remove(ECConstants.PREF_SWITCH_PROPERTY_REWARD_REWARDED) }

    fun getSwitchPropertyRewardDailyOutDataTime(): String? =
        preferences.getString(ECConstants.PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT, null)

    fun setSwitchPropertyRewardDailyOutDataTime(dateTime: String?) =
        edit { putString(ECConstants.PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT, dateTime) }

    fun clearSwitchPropertyRewardDailyOutDataTime() = edit { remove(ECConstants.PREF_SWITCH_PROPERTY_REWARD_DAILY_OUT) }

    /**
     * Uses a per-user key: the constant plus ":" plus guid, where a null guid falls back to
     * orEmpty(). A null list removes the key. getFavoriteSellers reads the list back as an array.
     */
    fun setFavoriteSellers(sellers: List<String>?, guid: String?) =
        writeJson(ECConstants.ECAUCTION_PREF_FAVORITE_SELLERS + ":" + guid.orEmpty(), sellers)

    @JvmStatic
    fun setPreloadAppReferrer(referrer: Int) = edit { putInt(PREF_PRELOAD_APP_REFERRER, referrer) }
    // endregion

    // region notification
    fun getPrefNotificationEnabled(): Int =
        preferences.getInt(ECConstants.ECAUCTION_PREF_NOTIFICATION_ENABLED_KEY, NotificationGroup.ALL.value)

    /**
     * Stores the notification groups as a bit mask; with nothing stored,
     * getPrefNotificationEnabled gives NotificationGroup.ALL.value.
     */
    fun setPrefNotificationEnabled(enabled: Int) = edit { putInt(ECConstants.ECAUCTION_PREF_NOTIFICATION_ENABLED_KEY, enabled) }

    /**
     * 0 until updatePrefNotificationEnabledMostSignificantBit first runs.
     */
    fun getPrefNotificationEnabledMostSignificantBit(): Int =
        preferences.getInt(ECConstants.ECAUCTION_PREF_NOTIFICATION_ENABLED_MOST_SIGNIFICANT_BIT, 0)

    /**
     * Records the highest notification group bit known to this version, so groups added later
     * are switched on once.
     */
    fun updatePrefNotificationEnabledMostSignificantBit() = edit {
        // Stores a bit count, not a mask: Integer.SIZE minus the leading zeros of ALL.value is the
        // position of its highest set bit plus one. For example, a mask of 15 gives 32 - 28 = 4.
        putInt(
            ECConstants.ECAUCTION_PREF_NOTIFICATION_ENABLED_MOST_SIGNIFICANT_BIT,
            Integer.SIZE - Integer.numberOfLeadingZeros(NotificationGroup.ALL.value)
        )
    }

    fun getMyAccountNotificationRedDotStatus(): Int =
        preferences.getInt(ECConstants.ECAUCTION_NOTIFICATION_MYACCOUNT_RED_DOT_KEY, 0)

    fun setMyAccountNotificationRedDotStatus(status: Int) =
        edit { putInt(ECConstants.ECAUCTION_NOTIFICATION_MYACCOUNT_RED_DOT_KEY, status) }

    fun clearMyAccountNotificationRedDotStats() = edit { remove(ECConstants.ECAUCTION_NOTIFICATION_MYACCOUNT_RED_DOT_KEY) }

    /**
     * Set once; nothing in this object clears it.
     */
    fun hasSyncedNotificationPreferences(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_HAS_SYNCED_NOTIFICATION_PREFERENCES, false)

    fun setHasSyncedNotificationPreferences() =
        edit { putBoolean(ECConstants.ECAUCTION_PREF_HAS_SYNCED_NOTIFICATION_PREFERENCES, true) }
    // endregion

    // region my auction
    fun isMyAuctionCmsBannerShowedAndClose(id: String?): Boolean =
        !id.isNullOrEmpty() && preferences.getString(ECConstants.ECAUCTION_PREF_MY_AUCTION_CMS_BANNER, null) == id

    /**
     * isMyAuctionCmsBannerShowedAndClose compares against this single stored id, so closing a new
     * banner replaces the old one. A null or empty id never matches.
     */
    fun setMyAuctionCmsBannerShowedAndClose(id: String?) =
        edit { putString(ECConstants.ECAUCTION_PREF_MY_AUCTION_CMS_BANNER, id) }

    fun clearMyAuctionCmsBannerShowedAndClose() = edit { remove(ECConstants.ECAUCTION_PREF_MY_AUCTION_CMS_BANNER) }

    /**
     * Stored by enum name. A name that no MNCDisplayMode has, or no stored value at all, gives
     * defaultMode.
     */
    fun getFollowedDisplayMode(defaultMode: MNCDisplayMode): MNCDisplayMode =
        preferences.getString(ECConstants.PREF_FOLLOWED_DISPLAY_MODE, null)
            ?.let { name -> MNCDisplayMode.values().firstOrNull { it.name == name } } ?: defaultMode

    fun setFollowedDisplayMode(mode: MNCDisplayMode) = edit { putString(ECConstants.PREF_FOLLOWED_DISPLAY_MODE, mode.name) }

    /**
     * The caller chooses the key, so separate lists can be kept side by side in the same file.
     */
    fun getMostViewedCategories(key: String): String? = preferences.getString(key, null)

    fun setMostViewedCategories(key: String, value: String) = edit { putString(key, value) }

    var selectedChannelListFilterName: String?
        get() = preferences.getString(ECConstants.ECAUCTION_PREF_SELECTED_CHANNEL_LIST_FILTER_NAME, null)
        set(value) = edit { putString(ECConstants.ECAUCTION_PREF_SELECTED_CHANNEL_LIST_FILTER_NAME, value) }

    fun clearSelectedChannelListFilterName() = edit { remove(ECConstants.ECAUCTION_PREF_SELECTED_CHANNEL_LIST_FILTER_NAME) }
    // endregion

    // region metro express
    fun getMetroExpressLocation(): Location? =
        preferences.getString(ECConstants.ECAUCTION_PREF_METROEXPRESS_LOCATION, null)?.split(",")
            ?.takeIf { it.size == 2 }
            ?.let { (latitude, longitude) ->
                Location(ECConstants.ECAUCTION_PREF_METROEXPRESS_LOCATION).apply {
                    // The Location's provider name is the preference key; only latitude and
                    // longitude are restored.
                    this.latitude = latitude.toDouble()
                    this.longitude = longitude.toDouble()
                }
            }

    /**
     * Stored as "latitude,longitude". Double.toString uses a dot for decimals, so the single comma
     * splits the two numbers, as getMetroExpressLocation expects with exactly two parts.
     */
    fun setMetroExpressLocation(latitude: Double, longitude: Double) =
        edit { putString(ECConstants.ECAUCTION_PREF_METROEXPRESS_LOCATION, "$latitude,$longitude") }

    fun hasMetroExpressLocationUpdateDialogueDisplayed(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_DISPLAY_METRO_EXPRESS_LOCATION_UPDATE, false)

    fun setHasMetroExpressLocationUpdateDialogueDisplayed(displayed: Boolean) =
        edit { putBoolean(ECConstants.ECAUCTION_PREF_DISPLAY_METRO_EXPRESS_LOCATION_UPDATE, displayed) }

    fun clearHasMetroExpressLocationUpdateDialogueDisplayed() =
        edit { remove(ECConstants.ECAUCTION_PREF_DISPLAY_METRO_EXPRESS_LOCATION_UPDATE) }
    // endregion

    // region post
    @JvmStatic
    fun getAllPostCategoryHistory(): List<ECCategory>? =
        readJson(ECConstants.ECAUCTION_PREF_POST_CATEGORY_HISTORY_KEY, AllPostCategoryHistoryTypeToken())

    /**
     * The newest category goes first; a category already in the history moves to the front.
     */
    @JvmStatic
    fun pushPostCategoryHistory(category: ECCategory) {
        // Drops any entry with the same id first, so each category appears once. For example,
        // history A,B,C,D,E gives C,A,B,D,E after pushing C, and F,A,B,C,D after pushing a new F.
        val history = getAllPostCategoryHistory().orEmpty().filterNot { it.id == category.id }
        // take keeps at most POST_CATEGORY_HISTORY_SIZE (5) entries, dropping the oldest.
        writeJson(ECConstants.ECAUCTION_PREF_POST_CATEGORY_HISTORY_KEY, (listOf(category) + history).take(POST_CATEGORY_HISTORY_SIZE))
    }

    /**
     * Only the last pushed payment choice is kept, not a list.
     */
    @JvmStatic
    val postPaymentHistory: ECPaymentPickerItem?
        get() = readJson(ECConstants.ECAUCTION_PREF_POST_PAYMENT_HISTORY_KEY, PostPaymentHistoryTypeToken())

    @JvmStatic
    fun pushPostPaymentHistory(item: ECPaymentPickerItem) = writeJson(ECConstants.ECAUCTION_PREF_POST_PAYMENT_HISTORY_KEY, item)

    @JvmStatic
    fun clearPostPaymentHistory() = edit { remove(ECConstants.ECAUCTION_PREF_POST_PAYMENT_HISTORY_KEY) }

    /**
     * Like the payment history, only the last pushed delivery choice is kept.
     */
    @JvmStatic
    val postDeliveryHistory: ECDeliveryPickerItem?
        get() = readJson(ECConstants.ECAUCTION_PREF_POST_DELIVERY_HISTORY_KEY, PostDeliveryHistoryTypeToken())

    @JvmStatic
    fun pushPostDeliveryHistory(item: ECDeliveryPickerItem) = writeJson(ECConstants.ECAUCTION_PREF_POST_DELIVERY_HISTORY_KEY, item)

    @JvmStatic
    val postLocationHistory: LocationType?
        get() = readJson(ECConstants.ECAUCTION_PREF_POST_LOCATION_HISTORY_KEY, PostLocationHistoryTypeToken())

    @JvmStatic
    fun pushPostLocationHistory(location: LocationType) = writeJson(ECConstants.ECAUCTION_PREF_POST_LOCATION_HISTORY_KEY, location)

    /**
     * Reads with the class directly instead of a type token. Any exception from GsonUtils gives
     * null; unlike readJson, this does not log.
     */
    fun getPostDataModelHistory(): PostDataModel? =
        runCatching { GsonUtils.fromJson(preferences.getString(PREF_POST_DATA_MODEL_HISTORY, null), PostDataModel::class.java) }
            .getOrNull()

    /**
     * Saves the draft and returns the JSON that was saved.
     */
    fun pushPostDataModel(model: PostDataModel): String? =
        runCatching { GsonUtils.toJson(model) }.onFailure { it.log("pushPostDataModel failed") }.getOrNull()
            ?.also { json -> edit { putString(PREF_POST_DATA_MODEL_HISTORY, json) } }

    fun clearPostDataModelHistory() = edit { remove(PREF_POST_DATA_MODEL_HISTORY) }

    fun getPostDataUiModelHistory(): AucPostDataUiModel? =
        readJson(PREF_POST_DATA_UI_MODEL_HISTORY, PostDataUiModelHistoryTypeToken())

    fun pushPostDataUiModel(model: AucPostDataUiModel) = writeJson(PREF_POST_DATA_UI_MODEL_HISTORY, model)

    fun clearPostDataUiModelHistory() = edit { remove(PREF_POST_DATA_UI_MODEL_HISTORY) }

    /**
     * Like getPostDataModelHistory, a failure gives null without a log entry.
     */
    @JvmStatic
    fun getAllStoreSettingCache(): ECAllStoreSetting? =
        runCatching { GsonUtils.fromJson(preferences.getString(PREF_ALL_STORE_SETTING_CACHE, null), ECAllStoreSetting::class.java) }
            .getOrNull()

    @JvmStatic
    fun setAllStoreSettingCache(setting: ECAllStoreSetting) = writeJson(PREF_ALL_STORE_SETTING_CACHE, setting)

    /**
     * Removes the same cache that setAllStoreSettingCache writes.
     */
    fun clearSellerPostSetting() = edit { remove(PREF_ALL_STORE_SETTING_CACHE) }

    /**
     * Due whenever the modified value differs from the last one stored, including the first
     * non-null value seen; a null modified with nothing stored gives false.
     */
    fun isNeedToShowDeliveryAnnouncement(modified: String?): Boolean =
        preferences.getString(ECConstants.ECAUCTION_MAINPOST_DELIVERY_LAST_ANNOUNCE_KEY, null) != modified

    fun setLastDeliveryAnnouncement(modified: String?) =
        edit { putString(ECConstants.ECAUCTION_MAINPOST_DELIVERY_LAST_ANNOUNCE_KEY, modified) }
    // endregion

    // region live
    val liveBroadcastingPostAgreementState: Boolean
        get() = preferences.getBoolean(ECConstants.ECAUCTION_PREF_LIVE_BROADCASTING_POST_POLICY_AGREEMENT_KEY, false)

    fun setLiveCountdown(countdown: Int) = edit { putInt(ECConstants.ECAUCTION_PREF_LIVE_COUNTDOWN, countdown) }

    /**
     * preferenceKey is the bare key; the stored key adds STREAM_RELAY_KEY_PREFIX.
     */
    fun getStreamRelayKey(preferenceKey: String): String? = preferences.getString(STREAM_RELAY_KEY_PREFIX + preferenceKey, null)

    fun setStreamRelayKey(preferenceKey: String, value: String?) = edit {
        // A null value removes the prefixed key, as putString with null does, but the bare key
        // still joins the set.
        putString(STREAM_RELAY_KEY_PREFIX + preferenceKey, value)
        // Builds a new set with plus instead of adding to the instance getStringSet returned,
        // since the platform forbids changing that instance. Because it is a set, a key added
        // twice is kept once.
        putStringSet(PREF_STREAM_RELAY_KEYS, preferences.getStringSet(PREF_STREAM_RELAY_KEYS, emptySet()).orEmpty() + preferenceKey)
    }

    fun clearStreamRelayKeys() = edit {
        // Reads the set from the values already in memory, removes each prefixed value, then
        // removes the set itself. With no set stored, only the set key's removal is queued.
        preferences.getStringSet(PREF_STREAM_RELAY_KEYS, emptySet())?.forEach { remove(STREAM_RELAY_KEY_PREFIX + it) }
        remove(PREF_STREAM_RELAY_KEYS)
    }

    /**
     * Live room id to the time its promotion was first shown.
     */
    fun getShownLives(): HashMap<String, Long> = readJson(PREF_WATCHED_LIVES, WatchedLivesTypeToken()) ?: hashMapOf()

    /**
     * Replaces the whole map; pass the map from getShownLives with the new entry added.
     */
    fun setShownLive(shownLives: Map<String, Long>) = writeJson(PREF_WATCHED_LIVES, shownLives)

    /**
     * Another name for getShownLives, reading the same key.
     */
    val watchedLives: Map<String, Long>
        get() = getShownLives()
    // endregion


    // region older screens (Java)
    private const val PREF_BARGAIN_HINT_ANIMATION_SHOWN = "pref_bargain_hint_animation_shown"
    /**
     * Keys for values that only the members in this region read and write.
     */
    private const val PREF_PRODUCT_LIST_BROWSE_MODE = "pref_product_list_browse_mode"
    private const val PREF_LAST_DS_PAGE_ITEM = "pref_last_ds_page_item"
    private const val PREF_SEARCH_HISTORY_KEYWORD_LIST = "pref_search_history_keyword_list"
    private const val PREF_BARGAIN_PANEL_GENIE_AUTO_DISPLAY_DISABLED_IDS = "pref_bargain_panel_genie_auto_display_disabled_ids"

    /** Bargain hint animations, one bit each (1, 2, 8, 16, ...); a set bit means it was shown. */
    @JvmStatic
    fun isNeedShowBargainHintAnimation(pos: Int): Boolean =
        preferences.getInt(PREF_BARGAIN_HINT_ANIMATION_SHOWN, 0) and pos == 0

    /**
     * With shown bits 3, need=false for 8 gives 11, and need=true for 1 gives 2.
     */
    @JvmStatic
    fun setNeedShowBargainHintAnimation(pos: Int, need: Boolean) {
        val shown = preferences.getInt(PREF_BARGAIN_HINT_ANIMATION_SHOWN, 0)
        edit { putInt(PREF_BARGAIN_HINT_ANIMATION_SHOWN, if (need) shown and pos.inv() else shown or pos) }
    }

    /**
     * The side (buyer or seller) each my-auction screen last showed. Screens pass their own bit
     * (1, 2, 4, 8); a set bit means seller. [clearDefaultViewType] resets all to buyer.
     */
    @JvmStatic
    fun getDefaultViewType(screenBit: Int): ECConstants.MY_AUCTION_VIEW_TYPE =
        if (preferences.getInt(ECConstants.ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE, 0) and screenBit != 0) {
            ECConstants.MY_AUCTION_VIEW_TYPE.SELLER
        } else {
            ECConstants.MY_AUCTION_VIEW_TYPE.BUYER
        }

    @JvmStatic
    fun setDefaultViewType(screenBit: Int, viewType: ECConstants.MY_AUCTION_VIEW_TYPE) {
        // Reads the bits once, then changes one bit. For example, bits 5 with screen bit 2 as
        // seller give 7, and bits 5 with bit 4 as buyer give 1.
        val bits = preferences.getInt(ECConstants.ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE, 0)
        edit {
            putInt(
                ECConstants.ECAUCTION_FRAGMENT_DEFAULT_VIEW_TYPE,
                if (viewType == ECConstants.MY_AUCTION_VIEW_TYPE.SELLER) bits or screenBit else bits and screenBit.inv()
            )
        }
    }

    /** The list layout the browse-mode menu stores (as the enum ordinal) under the same key. */
    @JvmStatic
    fun getProductListBrowseMode(): ECConstants.LIST_VIEW_TYPE =
        ECConstants.LIST_VIEW_TYPE.values().getOrNull(preferences.getInt(PREF_PRODUCT_LIST_BROWSE_MODE, 0))
            ?: ECConstants.LIST_VIEW_TYPE.LIST_VIEW_TYPE_GRID

    @JvmStatic
    fun getLastDSPageItem(): Int = preferences.getInt(PREF_LAST_DS_PAGE_ITEM, 0)

    @JvmStatic
    fun setLastDSPageItem(item: Int) = edit { putInt(PREF_LAST_DS_PAGE_ITEM, item) }

    /**
     * Defaults to true, so the reminder animation plays until setItemPageNeedReminderAnimation
     * stores false.
     */
    @JvmStatic
    fun isItemPageNeedReminderAnimation(): Boolean =
        preferences.getBoolean(ECConstants.ECAUCTION_PREF_ITEMPAGE_REMINDER, true)

    @JvmStatic
    fun setIsAdult() = edit { putBoolean(PREF_IS_ADULT, true) }

    /**
     * Reads the list that setFavoriteSellers wrote under the same per-guid key and turns it into
     * an array. Null when nothing was stored or parsing failed.
     */
    @JvmStatic
    fun getFavoriteSellers(guid: String?): Array<String>? =
        readJson(ECConstants.ECAUCTION_PREF_FAVORITE_SELLERS + ":" + guid.orEmpty(), object : TypeToken<List<String>>() {})
            ?.toTypedArray()

    /**
     * Uses the same per-guid key scheme as the favorite sellers; pushStreamFavoriteCategoryList
     * with null removes the entry.
     */
    @JvmStatic
    fun getStreamFavoriteCategoryList(guid: String?): ArrayList<Int>? =
        readJson(ECConstants.ECAUCTION_FAVORITE_CATEGORY_KEY + ":" + guid.orEmpty(), object : TypeToken<ArrayList<Int>>() {})

    @JvmStatic
    fun pushStreamFavoriteCategoryList(categories: ArrayList<Int>?, guid: String?) =
        writeJson(ECConstants.ECAUCTION_FAVORITE_CATEGORY_KEY + ":" + guid.orEmpty(), categories)

    /**
     * The keyword list is kept as one string in whatever form the caller builds; this object does
     * not split it.
     */
    @JvmStatic
    fun getSearchHistoryKeywordList(): String? = preferences.getString(PREF_SEARCH_HISTORY_KEYWORD_LIST, null)

    @JvmStatic
    fun saveSearchHistoryKeywordList(entries: String?) = edit { putString(PREF_SEARCH_HISTORY_KEYWORD_LIST, entries) }

    @JvmStatic
    fun getPrefThemePromotion(): Boolean = preferences.getBoolean(ECConstants.ECAUCTION_PREF_THEME_PROMOTION_KEY, false)

    /**
     * The default and orEmpty() make the result non-null even when the key is absent.
     */
    @JvmStatic
    fun getBargainPanelGenieAutoDisplayDisabledIds(): String =
        preferences.getString(PREF_BARGAIN_PANEL_GENIE_AUTO_DISPLAY_DISABLED_IDS, "").orEmpty()

    @JvmStatic
    fun setBargainPanelGenieAutoDisplayDisabledIds(ids: String?) =
        edit { putString(PREF_BARGAIN_PANEL_GENIE_AUTO_DISPLAY_DISABLED_IDS, ids) }
    // endregion

    private const val POST_CATEGORY_HISTORY_SIZE = 5
}
