/*
 * Keeps SDK state in preference files, through property delegates and through direct editor calls.
 * Search history is a JSON list stored under a key built from the user's guid.
 * migrateSearchHistoryIfNeed moves version-2 lists, which were kept under per-property keys, into
 * that single list; until it runs, those older lists are not seen by searchHistoryItems. Feature
 * cues and feature hints store a displayed flag next to an optional expiry time, and the read
 * methods clear both once the time has passed. Hints can also count repeated displays, and
 * questionnaire flags are keyed by config id.
 */
package com.yahoo.mobile.client.android.monocle.util

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.MonocleEnvironment
import com.yahoo.mobile.client.android.monocle.featurecue.MNCFeatureHintType
import com.yahoo.mobile.client.android.monocle.imagesearch.model.ModelInfo
import com.yahoo.mobile.client.android.monocle.manager.HistoryItem
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode
import com.yahoo.mobile.client.android.monocle.model.MNCSmartCollectionThemeConfig
import com.yahoo.mobile.client.android.monocle.model.ShipmentPromotionData
import com.yahoo.mobile.client.android.monocle.uimodel.MNCQuestionnaireConfig
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

object PreferenceUtils {
    private const val TAG = "PreferenceUtils"

    private const val YMNC_SHARE_PREFERENCE = "ymnc_share_preference"
    private const val YMNC_FEATURECUE_PREFIX = "ymnc_featurecue"
    private const val YMNC_FEATUREHINT_PREFIX = "ymnc_featurehint"
    private const val YMNC_PERMISSION = "ymnc_permission"
    private const val YMNC_IMAGE_SEARCH = "ymnc_imagesearch"
    private const val YMNC_QUESTIONNAIRE_PREFIX = "ymnc_questionnaire_display"
    private const val YMNC_SEARCH_HISTORY_VERSION="ymnc_search_history_version"
    private const val YMNC_SHIPMENT_PROMOTIONS = "ymnc_shipment_promotions"
    private const val YMNC_SMART_COLLECTION_THEME_CONFIG = "ymnc_smart_collection_theme_config"

    /**
     * Target history version. Only a stored version of 2 causes a merge; any other older value,
     * such as the default 1, is simply overwritten with 3.
     */
    private const val SEARCH_HISTORY_VERSION = 3

    fun clearDisplayMode() {
        userDisplayMode = null
    }

    internal var everRequestCameraPermission by BooleanValue(
        YMNC_PERMISSION, "ymnc_ever_request_camera_permission", false
    )
    internal var everRequestSdcardPermission by BooleanValue(
        YMNC_PERMISSION, "ymnc_ever_request_sdcard_permission", false
    )

    internal var imageSearchModelInfo: ModelInfo? by ObjectValue(
        ModelInfo::class.java, YMNC_IMAGE_SEARCH, "${YMNC_IMAGE_SEARCH}_model_info"
    )

    internal var imageSearchLatestModelInfo: ModelInfo? by ObjectValue(
        ModelInfo::class.java, YMNC_IMAGE_SEARCH, "${YMNC_IMAGE_SEARCH}_latest_model_info"
    )

    /**
     * The duration argument is one hour in milliseconds (3,600,000).
     */
    internal var smartCollectionThemeConfig: MNCSmartCollectionThemeConfig? by StringCacheValue(
        MNCSmartCollectionThemeConfig::class.java,
        YMNC_SMART_COLLECTION_THEME_CONFIG,
        TimeUnit.HOURS.toMillis(1),
        "${YMNC_SMART_COLLECTION_THEME_CONFIG}"
    )

    // 1: original version
    // 3: add property index to HistoryItem
    private var searchHistoryVersion by IntValue(
        YMNC_SHARE_PREFERENCE,
        YMNC_SEARCH_HISTORY_VERSION,
        1
    )

    /**
     * The key lambda calls getSearchHistoryKey with no property, so the entry is keyed by the guid
     * alone, or "NOGUID" when there is no profile; each user therefore has a separate list, and
     * the default is an empty string.
     */
    @JvmStatic
    internal var searchHistoryList by StringValue(YMNC_SHARE_PREFERENCE, "") {
        getSearchHistoryKey()
    }

    /**
     * The duration argument is five minutes in milliseconds (300,000).
     */
    internal var shipmentPromotionData: ShipmentPromotionData? by StringCacheValue(
        ShipmentPromotionData::class.java,
        YMNC_SHARE_PREFERENCE,
        TimeUnit.MINUTES.toMillis(5),
        "$YMNC_SHIPMENT_PROMOTIONS"
    )

    @JvmStatic
    internal var userDisplayMode: MNCDisplayMode? by DisplayModeValue(
        YMNC_SHARE_PREFERENCE, "key_user_display_mode", null
    )

    /**
     * An empty string makes Gson return null, which becomes an empty list. Any parse exception
     * clears the current user's list and the version key, then returns empty.
     */
    private fun convertHistoryItems(jsonString: String): List<HistoryItem> = runCatching {
        val type: Type = object : TypeToken<List<HistoryItem?>?>() {}.type
        Gson().fromJson<List<HistoryItem>>(jsonString, type) ?: emptyList()
    }.getOrElse {
        clearSearchHistory()
        emptyList()
    }

    /**
     * Parses the stored JSON again on every access, so callers get a new list each time.
     */
    internal val searchHistoryItems: List<HistoryItem> get() = convertHistoryItems(searchHistoryList)

    /**
     * Reads a list stored under the per-property key and stamps each item with that property's
     * searchPropertyIndex. If parsing fails here, convertHistoryItems clears the guid-only list,
     * not this property's list.
     */
    private fun getSearchHistoryItems(property: MNCAppProperty): List<HistoryItem> {
        val jsonString = getSearchHistoryList(property)
        return convertHistoryItems(jsonString).map { item ->
            item.copy(searchPropertyIndex = property.searchPropertyIndex)
        }
    }

    /**
     * The current property's items come first, then the partner's. For example, under Auction with
     * 2 Auction items and 3 Sas items, the result holds 5 items with Auction's first. If
     * serialization fails, the error is logged and an empty string is returned, which the caller
     * then stores as the list.
     */
    private fun mergeHistoryList(): String {
        val all = mutableListOf<HistoryItem>()
        val currentProperty = MonocleEnvironment.appProperty
        all += getSearchHistoryItems(currentProperty)
        when (currentProperty) {
            // Auction and Sas also take each other's history items
            MNCAppProperty.Auction -> {
                all += getSearchHistoryItems(MNCAppProperty.Sas)
            }

            MNCAppProperty.Sas -> {
                all += getSearchHistoryItems(MNCAppProperty.Auction)
            }

            else -> Unit
        }
        return runCatching {
            Gson().toJson(all)
        }.getOrElse {
            Log.e(TAG, "failed to parse history items: ${it.message}")
            ""
        }
    }

    @JvmStatic
    fun migrateSearchHistoryIfNeed() {
        // Returns early once the stored version matches, so the merge runs at most once per stored
        // version.
        if (searchHistoryVersion == SEARCH_HISTORY_VERSION) return
        if(searchHistoryVersion == 2) {
            // The merged list is written under the guid-only key before the per-property keys are
            // removed, so the items are never held only in the removed entries.
            searchHistoryList = mergeHistoryList()
            getSharedPreference(YMNC_SHARE_PREFERENCE).edit()
                .remove(getSearchHistoryKey(MNCAppProperty.Auction))
                .remove(getSearchHistoryKey(MNCAppProperty.Sas))
                .remove(getSearchHistoryKey(MNCAppProperty.Yahoo))
                .apply()
        }
        // Stamps the version even when nothing was merged, so later calls return early.
        searchHistoryVersion = SEARCH_HISTORY_VERSION
    }

    @JvmStatic
    fun clearSearchHistory() {
        // Also removes the version key, so the next migration call reads the default 1 and only
        // stamps 3 without merging.
        getSharedPreference(YMNC_SHARE_PREFERENCE).edit()
            .remove(getSearchHistoryKey())
            .remove(YMNC_SEARCH_HISTORY_VERSION)
            .apply()
    }

    private fun getSearchHistoryList(property: MNCAppProperty? = null): String {
        return getSharedPreference(YMNC_SHARE_PREFERENCE)
            .getString(getSearchHistoryKey(property), "") ?: ""
    }

    private fun MNCFeatureHintType.getPreferenceKey(): String =
        "$YMNC_FEATUREHINT_PREFIX$name"

    private fun MNCFeatureHintType.getValidBeforeKey(): String =
        "${getPreferenceKey()}_validBefore"

    private fun MNCFeatureHintType.getDisplayCountKey(): String =
        "${getPreferenceKey()}_displayCount"

    /**
     * Example: the Auction property with guid "abc" gives "Auction_abc", and no property gives
     * "abc". The guid-only form is the current key; the prefixed form exists only for reading and
     * removing version-2 data.
     */
    private fun getSearchHistoryKey(property: MNCAppProperty? = null): String {
        val guid = MonocleEnvironment.userProfile?.guid ?: "NOGUID"
        return if(property != null) "${property.name}_$guid" else guid
    }

    @JvmStatic
    fun isFeatureCueDisplayed(featureName: String): Boolean {
        val sharedPreferences = getSharedPreference(YMNC_SHARE_PREFERENCE)
        val prefKey = "$YMNC_FEATURECUE_PREFIX$featureName"
        val validBeforeKey = "${prefKey}_validBefore"
        // A stored -1, or a missing value, means no expiry. Any positive value is an absolute time
        // in epoch milliseconds.
        val expiredTime = sharedPreferences.getLong(validBeforeKey, -1)
        // Once expired, both keys are removed. apply updates the in-memory values at once, so the
        // getBoolean below returns false.
        if (expiredTime > 0 && System.currentTimeMillis() >= expiredTime) {
            sharedPreferences.edit()
                .remove(prefKey)
                .remove(validBeforeKey)
                .apply()
        }
        return sharedPreferences.getBoolean(prefKey, false)
    }

    /**
     * A null expiredTime is stored as -1, which the read method treats as never expiring.
     */
    @JvmStatic
    fun setIsFeatureCueDisplayed(
        featureName: String,
        isDisplayed: Boolean,
        expiredTime: Long? = null
    ) {
        val prefKey = "$YMNC_FEATURECUE_PREFIX$featureName"
        val validBeforeKey = "${prefKey}_validBefore"
        getSharedPreference(YMNC_SHARE_PREFERENCE)
            .edit()
            .putBoolean(prefKey, isDisplayed)
            .putLong(validBeforeKey, expiredTime ?: -1)
            .apply()
    }

    @JvmStatic
    fun isFeatureHintDisplayed(type: MNCFeatureHintType): Boolean {
        val sharedPreferences = getSharedPreference(YMNC_SHARE_PREFERENCE)
        val preferenceKey = type.getPreferenceKey()
        val validBeforeKey = type.getValidBeforeKey()
        val expiredTime = sharedPreferences.getLong(type.getValidBeforeKey(), -1)
        // Uses the same expiry rule as isFeatureCueDisplayed, keyed by the hint's enum name.
        if (expiredTime > 0 && System.currentTimeMillis() >= expiredTime) {
            sharedPreferences.edit()
                .remove(preferenceKey)
                .remove(validBeforeKey)
                .apply()
        }
        return sharedPreferences.getBoolean(preferenceKey, false)
    }

    @JvmStatic
    fun clearFeatureHintDisplayCount(type: MNCFeatureHintType) {
        // Removes only the count; the displayed flag and expiry stay in place.
        getSharedPreference(YMNC_SHARE_PREFERENCE).edit().remove(type.getDisplayCountKey()).apply()
    }

    @JvmStatic
    fun getFeatureHintDisplayCount(type: MNCFeatureHintType): Int {
        val preference = getSharedPreference(YMNC_SHARE_PREFERENCE)
        val key = type.getDisplayCountKey()
        // Returns 0 for a hint that has never been counted or whose count was cleared.
        return preference.getInt(key, 0)
    }

    @JvmStatic
    fun setIsFeatureHintDisplayed(
        type: MNCFeatureHintType,
        isDisplayed: Boolean,
        isRepeatable: Boolean = false,
        expiredTime: Long? = null
    ) {
        val preference = getSharedPreference(YMNC_SHARE_PREFERENCE)
        val editor = preference.edit()
            .putBoolean(type.getPreferenceKey(), isDisplayed)
            .putLong(type.getValidBeforeKey(), expiredTime ?: -1)
        // For a repeatable hint, the count is read from the stored value and incremented in the
        // same edit, so a stored 2 becomes 3. Non-repeatable calls leave the count unchanged.
        if (isRepeatable) {
            val key = type.getDisplayCountKey()
            editor.putInt(key, preference.getInt(key, 0) + 1)
        }
        editor.apply()
    }

    @JvmStatic
    fun setIsQuestionnaireDisplayed(questionnaireConfig: MNCQuestionnaireConfig, isDisplayed: Boolean) {
        // The key is the questionnaire prefix followed by the config id, so configs with equal ids
        // share one flag.
        getSharedPreference(YMNC_SHARE_PREFERENCE)
            .edit()
            .putBoolean("$YMNC_QUESTIONNAIRE_PREFIX${questionnaireConfig.id}", isDisplayed)
            .apply()
    }

    @JvmStatic
    fun isQuestionnaireDisplayed(questionnaireConfig: MNCQuestionnaireConfig): Boolean {
        return getSharedPreference(YMNC_SHARE_PREFERENCE)
            .getBoolean("$YMNC_QUESTIONNAIRE_PREFIX${questionnaireConfig.id}", false)
    }
}
