/*
 * Lets the Android account system start this library's sign-in flow. When "add account" is chosen
 * in Settings, addAccount returns a bundle holding a sign-in intent. A subclass supplies that
 * intent through signInBuilder, with the Settings entry enabled. AccountManager then launches it.
 * getAuthToken returns null, and every other overridden operation throws
 * UnsupportedOperationException.
 */
package com.quatador.mobile.platform.phoenix.core

import android.accounts.AbstractAccountAuthenticator
import android.accounts.Account
import android.accounts.AccountAuthenticatorResponse
import android.accounts.AccountManager
import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * Abstract base class for account authenticators offered by integrating clients. This will invoke the sign-in flow from the entry point of Settings.
 */
abstract class BaseAuthenticator(private val context: Context) : AbstractAccountAuthenticator(context) {
    /**
     * All arguments are ignored: the result depends only on signInBuilder and the stored context.
     */
    override fun addAccount(response: AccountAuthenticatorResponse?,
                            accountType: String?,
                            authTokenType: String?,
                            requiredFeatures: Array<String>?,
                            options: Bundle?): Bundle = Bundle().also {
        val intent: Intent = signInBuilder.enableSignInFromSettings().build(context)
        // Under KEY_INTENT, AccountManager treats the bundle as a request to start the activity
        // rather than as a finished account.
        it.putParcelable(AccountManager.KEY_INTENT, intent)
    }

    /**
     * Read on every addAccount call, so each request builds a fresh intent from whatever builder
     * the subclass returns then.
     */
    abstract val signInBuilder: Auth.SignIn

    override fun confirmCredentials(response: AccountAuthenticatorResponse?,
                                    account: Account?,
                                    options: Bundle?): Bundle {
        throw UnsupportedOperationException()
    }

    override fun editProperties(response: AccountAuthenticatorResponse?, accountType: String?): Bundle {
        throw UnsupportedOperationException()
    }

    /**
     * Returning null gives no token in the result bundle.
     */
    override fun getAuthToken(response: AccountAuthenticatorResponse?,
                              account: Account?,
                              authTokenType: String?,
                              options: Bundle?): Bundle? = null

    override fun getAuthTokenLabel(authTokenType: String?): String {
        throw UnsupportedOperationException()
    }

    override fun hasFeatures(response: AccountAuthenticatorResponse?,
                             account: Account?,
                             features: Array<String>?): Bundle {
        throw UnsupportedOperationException()
    }

    override fun updateCredentials(response: AccountAuthenticatorResponse?,
                                   account: Account?,
                                   authTokenType: String?,
                                   options: Bundle?): Bundle {
        throw UnsupportedOperationException()
    }
}
