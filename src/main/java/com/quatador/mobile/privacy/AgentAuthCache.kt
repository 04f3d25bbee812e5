/*
 * Stores the DPoP proof token, the DPoP access token, its expiry in seconds and its last refresh
 * time in an encrypted SharedPreferences file, through one lazily built process-wide instance.
 * Static companion methods fetch that instance and read or write a single key each. Building the
 * store retries once after wiping the file. If the retry also fails, the store is null, reads fall
 * back to defaults and writes are silently dropped.
 */
package com.quatador.mobile.privacy

import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys

class AgentAuthCache private constructor(context: Context) {

    companion object {
        @VisibleForTesting
        internal const val AGENT_AUTH_SHARED_PREFS = "com_quatador_mobile_agent_auth_shared_prefs"

        /**
         * Volatile so that the double-checked locking in getInstance publishes a fully built
         * instance to other threads.
         */
        @Volatile
        private var instance: AgentAuthCache? = null

        @JvmStatic
        fun getDPoPAccessToken(context: Context): String? {
            return getInstance(context)
                    .getStringValue("dpop_access_token", "")
        }

        @JvmStatic
        fun getDPoPAccessTokenExpiryInSeconds(context: Context): Long {
            return getInstance(context)
                    .getLongValue("access_token_expiry_time_in_seconds", 0)
        }

        @JvmStatic
        fun getDPoPAccessTokenLastRefreshTime(context: Context): Long {
            return getInstance(context)
                    .getLongValue("access_token_last_refresh_time", 0)
        }

        @JvmStatic
        fun getDPoPToken(context: Context): String? {
            return getInstance(context)
                    .getStringValue("dpop_token", "")
        }

        @VisibleForTesting
        @JvmStatic
        fun getInstance(context: Context): AgentAuthCache {
            // Double-checked locking means only the first caller's context builds the store; later
            // calls reuse it whatever context they pass.
            return instance
                    ?: synchronized(this) {
                        instance
                                ?: AgentAuthCache(context)
                                        .also { instance = it }
                    }
        }

        /**
         * Expiry is stored as given in seconds, but refresh time is stored in milliseconds;
         * isAccessTokenExpired multiplies the expiry by 1000 before comparing. The three writes
         * are separate apply calls.
         */
        @JvmStatic
        fun saveDPoPAccessTokenAndExpiry(context: Context, accessToken: String, accessTokenExpiry: Long) {
            getInstance(context).let {
                it.putStringValue("dpop_access_token", accessToken)
                it.putLongValue("access_token_expiry_time_in_seconds", accessTokenExpiry)
                it.putLongValue("access_token_last_refresh_time", System.currentTimeMillis())
            }
        }

        @JvmStatic
        fun saveDPoPToken(context: Context, dpopToken: String) {
            getInstance(context)
                    .putStringValue("dpop_token", dpopToken)
        }
    }

    /**
     * On a first failure the plain file of the same name is cleared with commit, which writes
     * synchronously, so the retry starts from an empty file. A second failure is logged and leaves
     * the store null.
     */
    private val sharedPreferences: SharedPreferences? = try {
        createEncryptedPreferences(context)
    } catch (e: Exception) {
        try {
            // Clear the previous preferences
            context.getSharedPreferences(AGENT_AUTH_SHARED_PREFS, Context.MODE_PRIVATE)
                    .edit().clear().commit()
            // And then recreate EncryptedSharedPreferences
            createEncryptedPreferences(context)
        } catch (e: Exception) {
            PrivacyLog.with()
                    .errorMessage(e.toString())
                    .logEvent(
                            context,
                            "privacy_encrypted_sharedprefs_create_failure"
                    )
            null
        }

    }

    @Throws(java.lang.Exception::class)
    private fun createEncryptedPreferences(context: Context): SharedPreferences {
        val masterKeyAlias = MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC)
        return EncryptedSharedPreferences.create(
                AGENT_AUTH_SHARED_PREFS,
                masterKeyAlias,
                context, // context
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV, // prefKeyEncryptionScheme
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM // prefValueEncryptionScheme
        )
    }

    /**
     * Removes the access token, expiry and refresh time but keeps dpop_token, so createJwtDPoP
     * goes on reusing the cached proof.
     */
    fun clear() {
        sharedPreferences?.let {
            it.edit()
                    .remove("access_token_expiry_time_in_seconds")
                    .remove("access_token_last_refresh_time")
                    .remove("dpop_access_token")
                    .apply()
        }
    }

    /**
     * With no store the default comes back directly; otherwise getLongSafely is given the same
     * default.
     */
    private fun getLongValue(key: String, defaultValue: Long): Long {
        return sharedPreferences.let {
            if (it == null) {
                defaultValue
            } else {
                it.getLongSafely(key, defaultValue)
            }
        }
    }

    /**
     * Unlike getLongValue, a missing store yields null rather than the default.
     */
    private fun getStringValue(key: String, defaultValue: String): String? {
        return sharedPreferences?.let { it.getStringSafely(key, defaultValue) }
    }

    private fun putLongValue(key: String, value: Long) {
        sharedPreferences?.let {
            val editor = it.edit()
            editor?.putLong(key, value)?.apply()
        }
    }

    private fun putStringValue(key: String, value: String) {
        sharedPreferences?.let {
            val editor = it.edit()
            editor?.putString(key, value)?.apply()
        }
    }
}
