package com.quatador.mobile.platform.phoenix.core

import android.content.Context
import android.os.SystemClock
import java.net.HttpCookie
import java.util.concurrent.TimeUnit

/**
 * A dummy IAccount implementation class.
 */
class ECSuperMonkeyAccount : IAccount {
    override fun refreshCookies(context: Context, onRefreshTokenResponse: OnRefreshCookiesResponse?) {
        // No op
    }
    /**
     * elapsedRealtime counts milliseconds since boot, and one day adds 86,400,000; at 5,000 ms
     * uptime this returns 86,405,000.
     */
    override fun getCredentialsExpiryTimeInSeconds(): Long {
            return SystemClock.elapsedRealtime() + TimeUnit.DAYS.toMillis(1) // set expiry 1 day later
        }
    /**
     * Returns the current uptime on every call, so the value grows between calls.
     */
    override fun getRegistrationTimeInSeconds(): Long {
            return SystemClock.elapsedRealtime()
        }

    /**
     * Reports success at once without refreshing anything.
     */
    override fun refreshToken(context: Context, onRefreshTokenResponse: OnRefreshTokenResponse?) {
        onRefreshTokenResponse?.onSuccess()
    }

    /**
     * A new empty map on each call means callers never share header state.
     */
    override fun getAuthorizationHeaders(): Map<String, String> {
        return HashMap<String, String>()
    }

    override fun getToken(context: Context?, onGetTokenResponse: OnGetTokenResponse?) {
        onGetTokenResponse?.onTokenReceived("")
    }

    override fun getCookies(): List<HttpCookie> {
        return ArrayList<HttpCookie>()
    }

    override fun getToken(): String {
        return ""
    }

    /**
     * The account always reports itself as active.
     */
    override fun isActive(): Boolean =
        true

    override fun fetchTpaCrumb(context: Context, onFetchTpaCrumbResponse: OnFetchTpaCrumbResponse) {
        // No op
    }

    override fun getIssuer(): String =
        ""

    override fun getEmail(): String {
            return "monkey@mail.example"
        }

    override fun getVerifiedEmails(): List<String> {
            return ArrayList()
        }

    override fun getVerifiedPhoneNumbers(): List<String> {
            return ArrayList()
        }

    override fun getImageUri(): String {
            return ""
        }

    override fun getBrand(): String {
            return ""
        }

    /**
     * Succeeds at once; jwt and email are not used.
     */
    override fun addRecoveryChannel(context: Context, jwt: String, email: String?, callback: OnAddRecoveryChannel) {
        callback.onSuccess()
    }

    override fun getFirstName(): String {
            return "Monkey"
        }

    override fun getNickname(): String {
            return "Monkey"
        }

    override fun getDisplayName(): String {
            return "Monkey"
        }

    override fun getUserName(): String {
            return "Monkey"
        }

    override fun getLastName(): String {
            return "Test"
        }

    override fun getYid(): String {
            return ""
        }

    override fun getEsid(): String {
            return ""
        }

    override fun getElsid(): String {
            return ""
        }

    override fun getGUID(): String {
            return ""
        }

    override fun fetchIdTokenHintForClientId(context: Context, clientId: String, onFetchIdTokenHintResponse: OnFetchIdTokenHintResponse) {
        onFetchIdTokenHintResponse.onSuccess("")
    }
}
