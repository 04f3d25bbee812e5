/*
 * Declares the account operations a host exposes: reading the active account and user name,
 * opening sign-in, sign-up, switch, manage, account-info and legal screens from an Activity, a
 * suspend GDPR check, an account's cookie string and an optional intent.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.IAccount

/**
 * Defines extended account APIs.
 */
interface ECSuperAccountApi {
    fun getCurrentActiveAccount(): IAccount?
    fun isActiveUserAvailable(): Boolean
    fun getActiveUserName(): String?
    fun signIn(activity: Activity, isMandatory: Boolean)
    fun signUp(activity: Activity)
    fun switchAccount(activity: Activity)
    fun manageAccounts(activity: Activity)
    fun displayAccountInfo(activity: Activity)
    fun openTermOfServiceScreen(activity: Activity)
    fun openPrivacyPolicyScreen(activity: Activity)
    suspend fun isGDPR(): Boolean
    fun getCookies(account: IAccount): String
    fun getTrapsIntent(context: Context): Intent?
}
