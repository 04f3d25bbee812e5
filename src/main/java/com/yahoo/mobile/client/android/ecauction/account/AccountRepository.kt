/*
 * Declares the account state the app reads, such as GUID, email, names, cookies, wssId and trap
 * intent, and the operations that refresh that state and launch account screens. Cookies are
 * offered as strings, as HttpCookie lists and as an Observable pairing a flag with a cookie
 * string. Refreshes come as suspend variants and a plain variant. Login status changes reach
 * registered AccountStatusListener instances.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.app.Activity
import android.content.Intent
import androidx.annotation.WorkerThread
import com.evnolin.mobile.acookieprovider.ACookieData
import io.reactivex.Observable
import java.net.HttpCookie

interface AccountRepository {

    val activeAccountGuid: String?

    val activeUserEmail: String?

    val activeUserName: String?

    val activeUserNickname: String?

    val aCookies: String

    val wssId: String

    val isActiveUserAvailable: Boolean

    fun setLoginShowed(isShowed: Boolean)

    fun getACookieDataByUrl(url: String): ACookieData?

    val cookies: String

    val trapsIntent: Intent?

    val cookiesObservable: Observable<Pair<Boolean, String>>

    fun accountSSOFinished()

    @WorkerThread
    suspend fun refreshCookiesIfExpired(isCallSignInWhenReAuthError: Boolean): Boolean

    @WorkerThread
    suspend fun refreshWssId(): Boolean

    fun refreshCookiesIfExpired()

    fun refreshActiveAccountInfo()

    val isExpiryCookies: Boolean

    val accountHttpCookies: List<HttpCookie>?

    fun addAccountLoginStatusListener(listener: AccountStatusListener)

    fun removeAccountLoginStatusListener(listener: AccountStatusListener)

    fun login(activity: Activity)

    fun signUp(activity: Activity)

    fun manageAccounts(activity: Activity)

    fun switchAccount(activity: Activity)

    fun openPrivacyPolicyScreen(activity: Activity)

    fun openTermOfServiceScreen(activity: Activity)
}
