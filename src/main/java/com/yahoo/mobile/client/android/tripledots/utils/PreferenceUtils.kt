/*
 * Stores the chat module's settings as delegated properties backed by shared preferences, mostly
 * in the "tds_settings" file, with two strings held through EncryptedStringValue and a lazily
 * built encrypted preferences instance. Feature flags take their defaults either from
 * TDSEnvironment.configProvider or from fixed literals. Some keys end with the current user's
 * imUserId, so those timestamps and the last rule message are kept per user. Time-based state
 * holds millisecond values from now(): the daily check is compared by whole day, and the interest
 * picker keeps an expiry time rather than the moment it was shown.
 */
package com.yahoo.mobile.client.android.tripledots.utils

import android.content.SharedPreferences
import android.os.Build
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import com.yahoo.mobile.client.android.libs.planeswalker.core.ContextRegistry
import com.yahoo.mobile.client.android.tripledots.TDSEnvironment
import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import java.util.concurrent.TimeUnit

internal object PreferenceUtils {
    private const val TAG = "PreferenceUtils"
    private const val ENCRYPTED_SHARED_PREFERENCES_NAME = "EncryptedSharedPreferences"

    /**
     * Falls back to "NO_GUID" when there is no current profile or it has no imUserId, so all such
     * sessions share one key.
     */
    private val c2cFriendRequestTimestampKey: String
        get() {
            val userId = UserProfileRegistry.getCurrentUserProfile()?.imUserId ?: "NO_GUID"
            return "last_c2c_friend_request_timestamp_$userId"
        }

    private val c2cFollowedTimestampKey: String
        get() {
            val userId = UserProfileRegistry.getCurrentUserProfile()?.imUserId ?: "NO_GUID"
            return "last_c2c_followed_timestamp_$userId"
        }

    private val lastRuleMessageKey: String
        get() {
            val userId = UserProfileRegistry.getCurrentUserProfile()?.imUserId ?: "NO_GUID"
            return "last_rule_message_$userId"
        }

    /**
     * Each flag passes a file name, key and default to BooleanValue; the config-provider defaults
     * are read when PreferenceUtils is first initialized.
     */
    var enableSearch by BooleanValue(
        "tds_settings",
        "enable_search",
        TDSEnvironment.configProvider.enableSearch
    )
    var enableCustomChannelAttribute by BooleanValue(
        "tds_settings",
        "enable_custom_channel_attribute",
        TDSEnvironment.configProvider.enableCustomChannelAttribute
    )
    var enableStickers by BooleanValue(
        "tds_settings",
        "enable_stickers",
        TDSEnvironment.configProvider.enableStickers
    )
    var enableChannelFunctions by BooleanValue(
        "tds_settings",
        "enable_channel_functions",
        TDSEnvironment.configProvider.enableChannelFunctions
    )
    var enableMessageLimit by BooleanValue(
        "tds_settings",
        "enable_message_limitation",
        TDSEnvironment.configProvider.enableMessageLimit
    )
    var enableCarouselMessage by BooleanValue(
        "tds_settings",
        "enable_carousel_message",
        TDSEnvironment.configProvider.enableCarouselMessage
    )
    var enableCopyMessageId by BooleanValue(
        "tds_settings",
        "enable_copy_message_id",
        false
    )
    var enableAutoPlay by BooleanValue(
        "tds_settings",
        "enable_auto_play",
        true
    )

    var enablePreventCheatDialog by BooleanValue(
        "tds_settings",
        "enable_prevent_cheat_dialog",
        false
    )

    var isDiscoveryOnboardingShown by BooleanValue(
        "tds_settings",
        "discovery_onboarding_showed",
        false
    )

    var enableDiscoveryScrollDownButton by BooleanValue(
        "tds_settings",
        "enable_discover_scroll_down_button",
        true
    )

    var enableChallenge by BooleanValue(
        "tds_settings",
        "enable_challenge",
        TDSEnvironment.configProvider.enableChallenge
    )

    var enableMiniChatroom by BooleanValue(
        "tds_settings",
        "enable_mini_chatroom",
        false
    )

    // Falls back to plain shared preferences when encryption is unavailable or fails to initialize.
    val encryptedSharedPreferences: SharedPreferences? by lazy {
        // Encrypted preferences are only attempted on Android N and later; below that the local
        // stays null and the plain file is used.
        var encryptedSharedPreferences: SharedPreferences? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            encryptedSharedPreferences = try {
                EncryptedSharedPreferences.create(
                   ENCRYPTED_SHARED_PREFERENCES_NAME,
                   MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                   ContextRegistry.getApplicationContext(),
                   EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                   EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )
            } catch (exception: Exception) {
                // Any exception is logged and turned into null, so the fallback applies instead of
                // the exception escaping the lazy initializer.
                TDSLog.e(TAG, "Init encrypted preference failed:$exception")
                null
            }
        }
        encryptedSharedPreferences
            ?: ENCRYPTED_SHARED_PREFERENCES_NAME.getSharedPreference()
    }

    var lastLoginUserEntityId by EncryptedStringValue(
        "last_login_user_entity_id",
        ""
    )

    var lastLoginUserProfileType by EncryptedStringValue(
        "last_login_user_profile_type",
        ""
    )

    /**
     * The key getter runs once, when this delegate is created at object initialization, so the key
     * uses the user id current at that moment.
     */
    var lastC2cFriendRequestTimestamp by LongValue(
        "tds_settings",
        c2cFriendRequestTimestampKey,
        0L
    )

    var lastC2cFollowedTimestamp by LongValue(
        "tds_settings",
        c2cFollowedTimestampKey,
        0L
    )

    var lastRuleMessage by StringValue(
        "tds_settings",
        lastRuleMessageKey,
        ""
    )

    private val SKIP_INTEREST_PICKER_CACHE_TIME = TimeUnit.DAYS.toMillis(14)

    // Holds the time until which the interest picker counts as shown.
    private var interestPickerLastShownTimestamp by LongValue(
        "tds_settings",
        "interestPickerLastShownTimestamp",
        0L
    )

    val dailyCheckedTimestampLivedata = SharedPreferenceLongLiveData(
        "tds_settings",
        "dailyCheckedTimestamp",
        0L
    )

    /**
     * Compares whole-day counts from integer division by 86,400,000 ms. With a saved value of
     * 90,000,000 and now at 172,000,000, both give day 1, so the result is true; with now at
     * 172,800,000, now gives day 2, so it is false. A saved value of 0 or less means never
     * checked.
     */
    fun isDailyChecked(): Boolean {
        val savedTimestampMs = dailyCheckedTimestampLivedata.getPreferenceValue()
        if (savedTimestampMs > 0) {
            return TimeUnit.MILLISECONDS.toDays(now()) ==
                TimeUnit.MILLISECONDS.toDays(savedTimestampMs)
        }
        return false
    }

    val testAutoPlayOption: Boolean
        get() = enableAutoPlay

    /**
     * True only while now() is before the stored expiry; the default 0 makes it false for any
     * positive time.
     */
    fun isInterestPickerShown() = (now() < interestPickerLastShownTimestamp)

    /**
     * Stores the current time, so isDailyChecked returns true until the day count from now() moves
     * on.
     */
    fun setDailyChecked() = dailyCheckedTimestampLivedata.putPreferenceValue(now())

    fun setInterestPickerShown() {
        // Stores an expiry: if shown at time T, the picker counts as shown until T + 1,209,600,000
        // ms, which is 14 days.
        interestPickerLastShownTimestamp = now() + SKIP_INTEREST_PICKER_CACHE_TIME
    }
}
