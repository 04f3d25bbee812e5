/*
 * Implements AccountApi by delegating to the authentication library. The sign-in, sign-up, manage
 * and switch methods build library intents and start them for a result with request codes from
 * AccountListener, so the host Activity must forward those results to an AccountListener.
 * currentActiveAccount and the checks built on it start from the username stored as the current
 * account, which the injected IAuthManager resolves to an account.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.quatador.mobile.platform.phoenix.core.LegalInformation

class AccountApiImpl(
    private val context: Context,
    private val accountManagerInstance: IAuthManager // This should be from the phoenix library
) : AccountApi {

    /**
     * The result comes back to the calling Activity with REQUEST_CODE_FOR_AUTH;
     * AccountListenerImpl handles it and stores the returned username as the current account.
     */
    override fun signUp(activity: Activity) {
        val intent = Auth.SignUp().build(activity)
        activity.startActivityForResult(intent, AccountListener.REQUEST_CODE_FOR_AUTH)
    }

    override fun signIn(activity: Activity) {
        val intent = Auth.SignIn().build(activity)
        activity.startActivityForResult(intent, AccountListener.REQUEST_CODE_FOR_AUTH)
    }

    /**
     * Unlike the other launchers, this intent is built from the constructor's context rather than
     * from the activity.
     */
    override fun manageAccounts(activity: Activity) {
        val intent = IntentBuilder.ManageAccountsActivityIntent()
            .enableDismissOnAddAccount()
            .build(context)
        activity.startActivityForResult(intent, AccountListener.REQUEST_CODE_FOR_MANAGE_ACCOUNTS)
    }

    override fun switchAccount(activity: Activity) {
        val intent = AccountSwitcherActivity.IntentBuilder().build(activity.applicationContext)
        activity.startActivityForResult(intent, AccountListener.REQUEST_CODE_FOR_SWITCH_ACCOUNTS)
    }

    /**
     * Reads the stored current-account username; currentActiveAccount, isActiveUserAvailable,
     * getTrapsIntent and isGDPR all depend on it.
     */
    override val activeUserName: String?
        get() = CurrentAccount.get(context)

    override fun getCookies(account: IAccount): String {
        // Joins the string forms of the account's cookies with ";" and no space, so two cookies
        // A=1 and B=2 give "A=1;B=2".
        return account.cookies.joinToString(";")
    }

    override val currentActiveAccount: IAccount?
        get() = activeUserName?.let {
            accountManagerInstance.getAccount(it)
        }

    override fun getTrapsIntent(context: Context): Intent? {
        return accountManagerInstance.getTrapIntent(context, currentActiveAccount)
    }

    override val isActiveUserAvailable: Boolean
        get() = currentActiveAccount?.isActive ?: false

    override fun isGDPR(callback: AccountGDPRStatusCallback) {
        accountManagerInstance.isGDPR(currentActiveAccount, callback)
    }

    override fun openPrivacyPolicyScreen(activity: Activity) {
        val intent = LegalInformation.IntentBuilder()
            .build(activity, 101)
        // FLAG_ACTIVITY_NEW_TASK starts the legal screen in a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }

    override fun openTermOfServiceScreen(activity: Activity) {
        val intent = LegalInformation.IntentBuilder()
            .build(activity, 100)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(intent)
    }
}
