/*
 * Handles account tasks by passing them to the injected auth manager and by launching its account
 * screens for results. Most calls go through getActiveUserName, which reads the current account
 * name with the environment context, and then through getCurrentActiveAccount, which looks that
 * name up in the auth manager. The traps intent, the active check and the GDPR query all build on
 * the account found there. When isUserAMonkey is true, every method that launches a screen returns
 * without starting anything. Sign-in and sign-up return their results under request code 1, manage
 * accounts under 2 and the account switcher under 3.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

import com.quatador.mobile.platform.phoenix.core.AccountGDPRStatusCallback
import com.quatador.mobile.platform.phoenix.core.AccountSwitcherActivity
import com.quatador.mobile.platform.phoenix.core.Auth
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.quatador.mobile.platform.phoenix.core.IntentBuilder
import com.quatador.mobile.platform.phoenix.core.LegalInformation
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment

import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Default implementation for [ECSuperAccountApi] that intends to cover most use cases for standard Yahoo! accounts.
 */
@StabilityInferred(parameters = 0)
class DefaultAccountApi(
    /**
     * Instance of Phoenix [IAuthManager] for usage with underlying yahoo phoenix library for handling account flows.
     */
    private val authManager: IAuthManager,
    /**
     * Whether the user is a monkey runner; account screens are skipped then.
     */
    private val isUserAMonkey: Boolean = false,
) : ECSuperAccountApi {
    override fun displayAccountInfo(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            // If no current account name is found, no screen is started.
            getActiveUserName()?.let { username ->
                val intent = IntentBuilder.AccountInfoActivityIntent(username).build(activity)
                activity.startActivity(intent)
            }
        }
    }

    override fun getActiveUserName(): String? = CurrentAccount.get(ECSuperEnvironment.context)

    override fun getCookies(account: IAccount): String {
        val cookies = account.cookies
        // Each cookie becomes its toString form, joined with ";" and no space. An account with no
        // cookies gives an empty result.
        return cookies.joinToString(";")
    }

    override fun getCurrentActiveAccount(): IAccount? =
        if (isUserAMonkey) {
            authManager.getAccount("")
        } else {
            // This is null when no account name is found. Otherwise the auth manager resolves the
            // account from that name.
            getActiveUserName()?.let { username -> authManager.getAccount(username) }
        }

    /**
     * The account passed here may be null when no current account is found.
     */
    override fun getTrapsIntent(context: Context): Intent? = authManager.getTrapIntent(context, getCurrentActiveAccount())

    /**
     * This returns false both when no account is found and when the account reports it is not
     * active.
     */
    override fun isActiveUserAvailable() = getCurrentActiveAccount()?.isActive == true

    /**
     * Turns the auth manager's callback into a suspending call that waits for either success or
     * failure.
     */
    override suspend fun isGDPR(): Boolean =
        suspendCancellableCoroutine { continuation ->
            authManager.isGDPR(
                getCurrentActiveAccount(),
                object : AccountGDPRStatusCallback {
                    override fun success(status: Boolean) {
                        // Does not resume if the coroutine has already been cancelled or
                        // completed.
                        if (continuation.isActive) {
                            continuation.resume(status)
                        }
                    }

                    override fun failure(exception: Exception?) {
                        // A null exception is replaced so that the caller always receives a
                        // throwable.
                        continuation.resumeWithException(exception ?: IllegalStateException("exception is null"))
                    }
                }
            )
        }

    override fun manageAccounts(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            val manageAccountsIntentBuilder = IntentBuilder.ManageAccountsActivityIntent().enableDismissOnAddAccount()
            // The intent is built with the environment context rather than the activity, and the
            // result arrives under request code 2.
            activity.startActivityForResult(manageAccountsIntentBuilder.build(ECSuperEnvironment.context), 2)
        }
    }

    override fun openPrivacyPolicyScreen(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            LegalInformation.IntentBuilder()
                .build(activity, 101) // privacy policy request code
                .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) } // Start as a separate task
                .also { activity.startActivity(it) }
        }
    }

    override fun openTermOfServiceScreen(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            LegalInformation.IntentBuilder()
                .build(activity, 100) // terms of service request code
                .apply { addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) } // Start as a separate task
                .also { activity.startActivity(it) }
        }
    }

    override fun signIn(
        activity: Activity,
        isMandatory: Boolean,
    ) {
        if (isUserAMonkey) {
            return
        } else {
            val signInIntentBuilder = Auth.SignIn()
            // Pre-fills the sign-in screen with the current account name when there is one.
            getActiveUserName()?.let(signInIntentBuilder::setLoginHint)
            if (isMandatory) {
                // A mandatory sign-in skips the account picker.
                signInIntentBuilder.skipAccountPicker(true)
            }
            activity.startActivityForResult(signInIntentBuilder.build(activity), 1)
        }
    }

    override fun signUp(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            activity.startActivityForResult(Auth.SignUp().build(activity), 1)
        }
    }

    override fun switchAccount(activity: Activity) {
        if (isUserAMonkey) {
            return
        } else {
            val accountSwitcherIntentBuilder = AccountSwitcherActivity.IntentBuilder()
            // The intent is built with the application context, and the result arrives under
            // request code 3.
            activity.startActivityForResult(accountSwitcherIntentBuilder.build(activity.applicationContext), 3)
        }
    }
}
