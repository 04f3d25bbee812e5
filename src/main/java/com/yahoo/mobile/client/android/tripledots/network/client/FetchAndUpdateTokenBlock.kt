/*
 * Returns a token for the current profile type. When withCache is set, it reuses the stored token
 * while that token is unexpired, and otherwise it fetches a fresh token and stores it. Everything
 * runs under ApiClient.mutex, so concurrent callers take turns and a later caller can reuse a
 * token an earlier one stored. Yahoo tokens come from papiClient with a wssid, and B2b tokens come
 * from getTokenForB2bUser.
 */
package com.yahoo.mobile.client.android.tripledots.network.client

import com.yahoo.mobile.client.android.tripledots.TDSLog
import com.yahoo.mobile.client.android.tripledots.manager.UserProfileRegistry
import com.yahoo.mobile.client.android.tripledots.model.Token
import com.yahoo.mobile.client.android.tripledots.model.TDSUserProfileType
import com.yahoo.mobile.client.android.tripledots.model.getStackTraceString
import com.yahoo.mobile.client.android.tripledots.utils.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.sync.withLock

internal suspend fun CoroutineScope.fetchAndUpdateTokenBlock(withCache: Boolean): Token? =
    ApiClient.mutex.withLock {
        // Falls back to Yahoo when no profile type is set yet.
        val type = UserProfileRegistry.currentUserProfileType ?: TDSUserProfileType.Yahoo
        if (withCache) {
            val currentToken = UserProfileRegistry.currentToken
            // A missing token or exp gives 0, which always counts as expired; exp 100 becomes
            // 100000 ms when compared with now().
            val expAsLong = currentToken?.payload?.exp?.toLong() ?: 0L
            // exp is in seconds, now() in milliseconds
            if (currentToken != null && expAsLong * 1000 > now()) return@withLock currentToken
        }

        if (!UserProfileRegistry.hasUserProfile()) {
            UserProfileRegistry.requestAndUpdateUserProfile(type)
        }
        // Rechecked because the request above may not produce a profile, in which case no token is
        // fetched and null is returned.
        if (!UserProfileRegistry.hasUserProfile()) {
            TDSLog.w("ApiClient", "connect(): Skip to fetch token due to UserProfile is not ready.")
            return@withLock null
        }

        check(isActive) { "failed to call fetchAndUpdateToken() due to the current Job isn't active" }
        val userProfile = UserProfileRegistry.currentUserProfile
        try {
            val token = when (type) {
                TDSUserProfileType.Yahoo -> ApiClient.papiClient.getToken(
                    ApiClient.getWssidWithRetry(caller = "fetchAndUpdateToken"),
                    "JK"
                )
                TDSUserProfileType.B2b -> ApiClient.getTokenForB2bUser(userProfile)
            }
            // An invalid token is still returned but is not stored.
            if (token.isValid()) {
                UserProfileRegistry.updateToken(token, type)
            }
            token
        } catch (error: Throwable) {
            // Only a still-active caller clears the stored token, and the error is rethrown either
            // way.
            if (isActive) UserProfileRegistry.resetToken()
            TDSLog.e("ApiClient", "Failed to getToken() due to ${error.getStackTraceString()}")
            throw error
        }
    }
