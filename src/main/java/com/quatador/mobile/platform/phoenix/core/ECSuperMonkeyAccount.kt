package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.SystemClock
import java.net.HttpCookie
import java.util.concurrent.TimeUnit

/**
 * A dummy IAccount implementation class.
 */
class ECSuperMonkeyAccount : IAccount {
    /**
     * The callback is never invoked, so a caller waiting on it gets no response.
     */
    override fun refreshCookies(context: Context, onRefreshTokenResponse: OnRefreshCookiesResponse?) {
        // No op
    }
    override val credentialsExpiryTimeInSeconds: Long
        get() {
            // elapsedRealtime counts milliseconds since boot. The result is that value plus
            // 86,400,000 ms (one day), recomputed on every read.
            return SystemClock.elapsedRealtime() + TimeUnit.DAYS.toMillis(1) // set expiry 1 day later
        }
    override val registrationTimeInSeconds: Long
        get() {
            // The value is read fresh each time, so it always equals the current uptime in
            // milliseconds.
            return SystemClock.elapsedRealtime()
        }

    /**
     * Succeeds at once, with no network call.
     */
    override fun refreshToken(context: Context, onRefreshTokenResponse: OnRefreshTokenResponse?) {
        onRefreshTokenResponse?.onSuccess()
    }

    override fun getAuthorizationHeaders(): Map<String, String> {
        return HashMap<String, String>()
    }

    override fun getToken(context: Context?, onGetTokenResponse: OnGetTokenResponse?) {
        // Always delivers an empty token.
        onGetTokenResponse?.onTokenReceived("")
    }

    override fun getCookies(): List<HttpCookie> {
        return ArrayList<HttpCookie>()
    }

    override fun getToken(): String {
        return ""
    }

    /**
     * Always reports active.
     */
    override val isActive: Boolean
        get() = true

    /**
     * The callback is never invoked.
     */
    override fun fetchTpaCrumb(context: Context, onFetchTpaCrumbResponse: OnFetchTpaCrumbResponse) {
        // No op
    }

    override val issuer: String
        get() = ""

    override val email: String
        get() {
            return "monkey@mail.example"
        }

    override val verifiedEmails: List<String>
        get() {
            return ArrayList()
        }

    override val verifiedPhoneNumbers: List<String>
        get() {
            return ArrayList()
        }

    override val imageUri: String
        get() {
            return ""
        }

    override val brand: String
        get() {
            return ""
        }

    override fun addRecoveryChannel(context: Context, jwt: String, email: String?, callback: OnAddRecoveryChannel) {
        callback.onSuccess()
    }

    override val firstName: String
        get() {
            return "Monkey"
        }

    override val nickname: String
        get() {
            return "Monkey"
        }

    override val displayName: String
        get() {
            return "Monkey"
        }

    override val userName: String
        get() {
            return "Monkey"
        }

    override val lastName: String
        get() {
            return "Test"
        }

    /**
     * yid and the ids below are always empty strings.
     */
    override val yid: String
        get() {
            return ""
        }

    override val esid: String
        get() {
            return ""
        }

    override val elsid: String
        get() {
            return ""
        }

    override val GUID: String
        get() {
            return ""
        }

    override fun fetchIdTokenHintForClientId(context: Context, clientId: String, onFetchIdTokenHintResponse: OnFetchIdTokenHintResponse) {
        // Always succeeds with an empty hint.
        onFetchIdTokenHintResponse.onSuccess("")
    }
}
