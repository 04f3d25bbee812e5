/*
 * Reads and writes app-wide flags in the default SharedPreferences of the application context.
 * Per-property and per-member flags use a key prefix followed by the property name or the guid, so
 * each property or member has its own entry. Writes use apply, which saves to disk asynchronously
 * while later reads already see the new value. Absent keys read as false or 0, except the member
 * age, which reads as null.
 */
package com.yahoo.mobile.client.android.libs.ecmix.preference

import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.yahoo.mobile.client.android.libs.ecmix.model.ECSuperProperty
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry

/**
 * Settings shared by every property, kept in the app's default SharedPreferences (the file the
 * labs settings screen writes to).
 */
object PreferenceUtil {

    private const val KEY_ENABLE_SHORT_ANIMATION = "enable_labs_short_animation"
    private const val KEY_PREFIX_DEBUG_SHOW_MAINTENANCE = "pref_debug_show_maintenance_"
    private const val KEY_PREFIX_AGREE_RESTRICTED_CONTENT_POLICY = "pref_agree_restricted_content_policy_"
    private const val KEY_PREFIX_MEMBER_COME_OF_AGE = "pref_member_come_of_age_"
    private const val KEY_EXTRA_NAV_ITEM_TUTORIAL_DISPLAYED = "pref_extra_nav_item_tutorial_displayed"
    private const val KEY_EXTRA_NAV_ITEM_HINT_DISPLAYED = "pref_extra_nav_item_hint_displayed"
    private const val KEY_EXTRA_NAV_ITEM_HINT_THREE_TIMES_DISPLAYED = "pref_extra_nav_item_hint_three_times_displayed"
    private const val KEY_WEB_VIEW_SUFFIX_INDEX = "pref_web_view_suffix_index"

    /**
     * Fetched again on each access through the getter; every access uses the same default
     * preferences file.
     */
    private val preferences: SharedPreferences
        get() = PreferenceManager.getDefaultSharedPreferences(ContextRegistry.applicationContext)

    var isExtraNavItemTutorialDisplayed: Boolean
        get() = preferences.getBoolean(KEY_EXTRA_NAV_ITEM_TUTORIAL_DISPLAYED, false)
        set(value) = preferences.edit().putBoolean(KEY_EXTRA_NAV_ITEM_TUTORIAL_DISPLAYED, value).apply()

    var isExtraNavItemHintDisplayed: Boolean
        get() = preferences.getBoolean(KEY_EXTRA_NAV_ITEM_HINT_DISPLAYED, false)
        set(value) = preferences.edit().putBoolean(KEY_EXTRA_NAV_ITEM_HINT_DISPLAYED, value).apply()

    var isExtraNavItemHintThreeTimesDisplayed: Boolean
        get() = preferences.getBoolean(KEY_EXTRA_NAV_ITEM_HINT_THREE_TIMES_DISPLAYED, false)
        set(value) = preferences.edit().putBoolean(KEY_EXTRA_NAV_ITEM_HINT_THREE_TIMES_DISPLAYED, value).apply()

    /**
     * Reads 0 until a value has been stored.
     */
    var webViewSuffixIndex: Int
        get() = preferences.getInt(KEY_WEB_VIEW_SUFFIX_INDEX, 0)
        set(value) = preferences.edit().putInt(KEY_WEB_VIEW_SUFFIX_INDEX, value).apply()

    @JvmStatic
    fun isEnableShortAnimation(): Boolean = preferences.getBoolean(KEY_ENABLE_SHORT_ANIMATION, false)

    /**
     * The key is the prefix plus property.propertyName, so each property keeps its own switch.
     */
    @JvmStatic
    fun isEnableDebugShowMaintenance(property: ECSuperProperty): Boolean =
        preferences.getBoolean(KEY_PREFIX_DEBUG_SHOW_MAINTENANCE + property.propertyName, false)

    @JvmStatic
    fun setEnableDebugShowMaintenance(property: ECSuperProperty, enabled: Boolean) {
        preferences.edit().putBoolean(KEY_PREFIX_DEBUG_SHOW_MAINTENANCE + property.propertyName, enabled).apply()
    }

    /**
     * Null until the age of the member has been stored once.
     */
    @JvmStatic
    fun isMemberComeOfAge(guid: String): Boolean? {
        // contains tells an unset entry apart from a stored false, which getBoolean alone cannot.
        val key = KEY_PREFIX_MEMBER_COME_OF_AGE + guid
        return if (preferences.contains(key)) preferences.getBoolean(key, false) else null
    }

    @JvmStatic
    fun setMemberComeOfAge(guid: String, comeOfAge: Boolean) {
        // Stores the value that isMemberComeOfAge later returns for this guid.
        preferences.edit().putBoolean(KEY_PREFIX_MEMBER_COME_OF_AGE + guid, comeOfAge).apply()
    }

    @JvmStatic
    fun setAgreeToRestrictedContentPolicy(guid: String) {
        // Only ever stores true; no method here clears the agreement.
        preferences.edit().putBoolean(KEY_PREFIX_AGREE_RESTRICTED_CONTENT_POLICY + guid, true).apply()
    }

    /**
     * Restricted content is open to a member who has come of age and has agreed to the policy.
     */
    @JvmStatic
    fun isUnlockedRestrictedContent(guid: String): Boolean {
        // An unknown age (null) counts as not of age, so both the age and the agreement must have
        // been stored as true for this guid.
        return isMemberComeOfAge(guid) == true &&
            preferences.getBoolean(KEY_PREFIX_AGREE_RESTRICTED_CONTENT_POLICY + guid, false)
    }
}
