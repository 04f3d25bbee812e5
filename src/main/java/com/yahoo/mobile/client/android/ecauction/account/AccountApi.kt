/*
 * Declares the account operations the app needs from the authentication library. These cover
 * starting the sign-up, sign-in, account management and account switching screens from an
 * Activity, and reading the active account, its cookies and its GDPR status. They also cover
 * opening the legal screens.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback
import com.quatador.mobile.platform.phoenix.core.IAccount
import java.io.IOException

interface AccountApi {

    fun signUp(activity: Activity)

    fun signIn(activity: Activity)

    fun manageAccounts(activity: Activity)

    fun switchAccount(activity: Activity)

    val currentActiveAccount: IAccount?

    val activeUserName: String?

    val isActiveUserAvailable: Boolean

    @Throws(IOException::class)
    fun getCookies(account: IAccount): String

    fun getTrapsIntent(context: Context): Intent?

    fun isGDPR(callback: AccountGDPRStatusCallback)

    fun openPrivacyPolicyScreen(activity: Activity)

    fun openTermOfServiceScreen(activity: Activity)
}
