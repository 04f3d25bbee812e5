/*
 * Declares an account state store: login, mock-login and mock-data flags, the active account and
 * its user details, cookie access and refresh, and the same screen-opening operations as
 * ECSuperAccountApi. Three listener kinds are registered through matching add and remove pairs:
 * account status, cookie refresh and account change. Several parameters have defaults, so callers
 * may omit listeners and flags.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.app.Activity
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.evnolin.mobile.acookieprovider.ACookieData
import java.net.HttpCookie

/**
 * Repository for account related state information.
 */
interface ECSuperAccountRepository {
    fun isExpiryCookies(): Boolean
    fun setCookieGenerator(cookieGenerator: ECSuperCookieGenerator)
    fun isMockLogin(): Boolean
    fun setMockLogin(isMock: Boolean)
    fun setLoginShowed(isShowed: Boolean)
    /**
     * Unlike forceUserLogin, this returns a Boolean; the listener defaults to null.
     */
    fun askUserLogin(activity: Activity, listener: ECSuperAccountStatusListener? = null): Boolean
    fun login(activity: Activity, isMandatory: Boolean = false)
    fun forceUserLogin(activity: Activity, listener: ECSuperAccountStatusListener? = null)
    fun isMandatorySignIn(isMandatory: Boolean)
    fun isUsingMockData(): Boolean
    fun setUsingMockData(isMock: Boolean)
    fun removeAccountStatusListener(listener: ECSuperAccountStatusListener)
    fun addAccountStatusListener(listener: ECSuperAccountStatusListener)
    fun notifyLoginCancelled()

    fun getActiveAccount(): IAccount?
    fun getActiveAccountGuid(): String?
    fun isActiveUserAvailable(): Boolean
    /**
     * isLogin and isNotLogin are separate members, so the interface itself does not force them to
     * be opposites.
     */
    fun isLogin(): Boolean
    fun isNotLogin(): Boolean
    fun getActiveUserDisplayName(): String?
    fun getActiveUserName(): String?
    fun getActiveUserNickname(): String?
    fun getActiveUserEmail(): String?

    fun getAccountHttpCookies(): List<HttpCookie>?
    fun getFullCookies(): String
    fun addCookiesRefreshListener(listener: ECSuperCookiesRefreshListener)
    fun removeCookiesRefreshListener(listener: ECSuperCookiesRefreshListener)

    fun addAccountChangedListener(listener: ECSuperAccountChangedListener)
    fun removeAccountChangedListener(listener: ECSuperAccountChangedListener)
    fun refreshActiveAccountInfo()

    /**
     * The flag is required here, while the async form below defaults it to false.
     */
    suspend fun refreshCookiesIfExpired(isCallSignInWhenReAuthError: Boolean): Boolean
    /**
     * Fire-and-forget variant: it returns nothing, so callers get no result.
     */
    fun refreshCookiesIfExpiredAsync(isCallSignInWhenReAuthError: Boolean = false)
    fun signUp(activity: Activity)
    fun switchAccount(activity: Activity)
    fun manageAccounts(activity: Activity)
    fun displayAccountInfo(activity: Activity)
    fun openTermOfServiceScreen(activity: Activity)
    fun openPrivacyPolicyScreen(activity: Activity)
    suspend fun isGDPR(): Boolean

    /**
     * Fetches the ACookie data for the given url.
     *
     * @see ACookieData
     */
    suspend fun getACookieDataByUrl(url: String): ACookieData?
    fun getTrapsIntent(): Intent?
}
