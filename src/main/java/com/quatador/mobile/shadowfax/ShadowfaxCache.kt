/*
 * Keeps push-registration state in one private SharedPreferences file. It stores a global push
 * token, a startup timestamp with the last notification-permission flag, per-type endpoint
 * overrides, and per-endpoint records. Per-endpoint keys are the endpoint URI string, an
 * underscore, and a suffix. Every helper reopens the file through getSharedPreferences, and writes
 * go through edit().apply(). Saving a registration id also stamps its time, and getAllEndpoints
 * recovers endpoints by stripping the registration-id suffix. A one-time migration renames
 * per-endpoint keys from a legacy domain to the current one, guarded by a marker key.
 */
package com.quatador.mobile.shadowfax

import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.text.TextUtils
import androidx.annotation.VisibleForTesting
import kotlin.jvm.JvmStatic

object ShadowfaxCache {
    const val SHADOWFAX_SHARED_PREFS = "com_quatador_mobile_shadowfax_shared_prefs"
    const val KEY_PUSH_TOKEN = "pushToken"
    /**
     * This and the two suffixes below are appended after the endpoint and an underscore, so the
     * same suffix can hold one value per endpoint.
     */
    const val KEY_REGISTRATION_ID = "regId"
    const val KEY_LAST_STARTUP_TIMESTAMP = "last_startup_timestamp"
    const val KEY_LAST_STORED_NOTIFICATION_PERMISSION = "last_stored_notification_permission"
    const val KEY_LAST_REGISTERED_TIMESTAMP = "last_registered_timestamp"
    const val KEY_LAST_HASHED_REGISTERED_IDENTIFIERS = "last_hashed_registered_identifiers"
    const val KEY_RIVEDELL_ENDPOINT_STAGING = "sdfx_endpoint_staging"
    const val KEY_RIVEDELL_ENDPOINT_PROD = "sdfx_endpoint_prod"
    /**
     * Marker key; its presence means the legacy-domain migration already ran.
     */
    const val KEY_UPDATED_CACHED_VALSATEC_ENDPOINT =
        "KEY_UPDATED_CACHED_VALSATEC_ENDPOINT"
    const val DELIMITER_UNDERSCORE = "_"

    @JvmStatic
    fun getLastLogNotificationPermissionStatusTimestamp(context: Context): Pair<String, Boolean> {
        // With nothing stored this returns ("0", false).
        val timestamp = getStringOrDefault(context, KEY_LAST_STARTUP_TIMESTAMP, "0")
        val notificationEnabled =
            getSharedPreferences(context).getBoolean(KEY_LAST_STORED_NOTIFICATION_PERMISSION, false)
        return Pair(timestamp, notificationEnabled)
    }

    @JvmStatic
    fun setLastLogNotificationPermissionStatusTimestamp(context: Context, timestamp: String, state: Boolean) {
        // The timestamp and the flag are written in two separate edits.
        putString(context, KEY_LAST_STARTUP_TIMESTAMP, timestamp)
        getSharedPreferences(context).apply {
            edit().putBoolean(KEY_LAST_STORED_NOTIFICATION_PERMISSION, state).apply()
        }
    }

    @JvmStatic
    fun getSharedPreferences(context: Context): SharedPreferences =
            context.getSharedPreferences(SHADOWFAX_SHARED_PREFS, Context.MODE_PRIVATE)

    @VisibleForTesting
    internal fun getSharedPrefsString(context: Context, key: String, defaultStr: String?):String? =
            getSharedPreferences(context).getString(key, defaultStr)

    @JvmStatic
    fun getStringOrDefault(context: Context, key: String, defaultStr: String): String =
            getSharedPrefsString(context, key, defaultStr) ?: defaultStr

    @JvmStatic
    fun putString(context: Context, key: String, value: String) {
        getSharedPreferences(context).apply {
            edit().putString(key, value).apply()
        }
    }

    @JvmStatic
    fun getString(context: Context, key: String): String? =
            getSharedPreferences(context).getString(key, null)

    @JvmStatic
    fun clearKey(context: Context, key: String) {
        getSharedPreferences(context).apply {
            edit().remove(key).apply()
        }
    }

    @JvmStatic
    fun getRivendellEndpoint(context: Context, type: String): String =
            getStringOrDefault(context, type,
                    if (type == KEY_RIVEDELL_ENDPOINT_STAGING)
                        ShadowfaxEnvironment.STAGING_ENDPOINT
                    else
                        ShadowfaxEnvironment.PROD_ENDPOINT)

    @JvmStatic
    fun clearRegistrationId(context: Context, endpoint: Uri): Unit =
            clearKey(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_REGISTRATION_ID")

    @JvmStatic
    fun getCachedRegistrationId(context: Context, endpoint: Uri): String? =
            getString(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_REGISTRATION_ID")

    @JvmStatic
    fun getCachedRegisteredIdentifiers(context: Context, endpoint: Uri): String? =
            getString(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_LAST_HASHED_REGISTERED_IDENTIFIERS")

    @JvmStatic
    fun saveHashedRegisteredIdentifiers(context: Context, endpoint: Uri,
            hashedIdentifiers: String) = putString(context,
            "$endpoint$DELIMITER_UNDERSCORE$KEY_LAST_HASHED_REGISTERED_IDENTIFIERS",
            hashedIdentifiers)

    @JvmStatic
    fun getCachedTimestamp(context: Context, endpoint: Uri): String? =
            getString(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_LAST_REGISTERED_TIMESTAMP")

    @JvmStatic
    fun getCachedPushToken(context: Context): String? = getString(context, KEY_PUSH_TOKEN)

    @JvmStatic
    fun savePushToken(context: Context, pushToken: String) =
            putString(context, KEY_PUSH_TOKEN, pushToken)

    @JvmStatic
    fun saveRegistrationId(
            context: Context,
            endpoint: Uri,
            registrationId: String
    ) {
        // An empty id writes nothing, not even a timestamp.
        if (!TextUtils.isEmpty(registrationId)) {
            putString(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_REGISTRATION_ID",
                    registrationId).also {
                // The registration time is epoch milliseconds as a string, stored under the same
                // endpoint's timestamp key.
                val timestamp = System.currentTimeMillis().toString()
                setCachedTimestamp(context, endpoint, timestamp)
            }
        }
    }

    @JvmStatic
    fun setCachedTimestamp(context: Context, endpoint: Uri, timestamp: String) {
        putString(context, "$endpoint$DELIMITER_UNDERSCORE$KEY_LAST_REGISTERED_TIMESTAMP",
                timestamp)
    }

    // Moves cached endpoint records from the legacy domain to the current one, once
    @Synchronized
    @JvmStatic
    fun updateCachedVierizonmediaDomainEndpoint(context: Context): Boolean {
        // if the update has been done, should return false;
        if (getString(context, KEY_UPDATED_CACHED_VALSATEC_ENDPOINT) != null) {
            // Returning false tells the caller no migration happened on this call.
            return false
        }
        var oldCacheKey: String
        var oldCacheVal: String
        getSharedPreferences(context).all.apply {
            val it: Iterator<*> = this.entries.iterator()
            while (it.hasNext()) {
                val entry =
                        it.next() as Map.Entry<String, *>

                oldCacheKey = entry.key
                // Non-string values are carried over as "".
                oldCacheVal = entry.value as? String ?: ""

                // '_' + String is Char.plus, so each test is an ordinary suffix match such as
                // "_regId".
                if (oldCacheKey.endsWith('_' + KEY_REGISTRATION_ID) ||
                        oldCacheKey.endsWith('_' + KEY_LAST_REGISTERED_TIMESTAMP) ||
                        oldCacheKey.endsWith('_' + KEY_LAST_HASHED_REGISTERED_IDENTIFIERS)) {
                    doUpdateCachedVeirizonmediaDomainRecord(context, oldCacheKey, oldCacheVal)
                }
            }
        }
        // The marker is written even when no key matched, so every later call returns false at the
        // guard.
        putString(context, KEY_UPDATED_CACHED_VALSATEC_ENDPOINT, "y")
        return true
    }

    @JvmStatic
    fun doUpdateCachedVeirizonmediaDomainRecord(context: Context, oldCachedKey: String,
            oldCachedValue: String): String {
        var newCachedKey = oldCachedKey
        if (oldCachedKey.toLowerCase().contains(".legacy.example_")) {
            newCachedKey = oldCachedKey.replace("legacy.example_",
                    "current.example_")
            // The old key is removed before the copy, whether or not the value is copied.
            clearKey(context, oldCachedKey)

            val valueExistOnNewDomainRecord = getString(context, newCachedKey)

            // A value already present under the current domain wins, and the legacy value is only
            // used to fill a missing or empty record.
            if (valueExistOnNewDomainRecord.isNullOrEmpty()) {
                putString(context, newCachedKey, oldCachedValue)
            }
        }
        // Returns the renamed key, or the unchanged key when it holds no legacy domain.
        return newCachedKey
    }

    @JvmStatic
    fun getAllEndpoints(context: Context): List<String> {
        val endpoints = arrayListOf<String>()
        getSharedPreferences(context).let { sharedPreference ->
            sharedPreference.all.forEach {
                if (it.key.endsWith(DELIMITER_UNDERSCORE + KEY_REGISTRATION_ID)) {
                    endpoints.add(it.key.replace(DELIMITER_UNDERSCORE + KEY_REGISTRATION_ID, ""))
                }
            }
        }
        return endpoints
    }

    @JvmStatic
    fun updatRivendellEndpoint(context: Context, type: String, endpoint: String?) {
        // Null or empty removes the override, so getRivendellEndpoint falls back to its built-in
        // default for that type.
        if (endpoint.isNullOrEmpty()) {
            clearKey(context, type)
        } else {
            putString(context, type, endpoint)
        }
    }
}
