/*
 * Runs a check for which package provides this app's account type and remembers it under
 * "phx_authenticator", then uses that record to decide whether an account recovery flow should
 * start. checkAuthenticator starts a background task that scans the AccountManager authenticators,
 * sets isAuthenticator and hands the matching authenticator to updateAuthenticatorState. That
 * method compares the package with the stored one, logs an event to both analytics sinks and sets
 * isAuthenticatorUninstalled. shouldTriggerRecoveryFlow reads that flag, so it only reflects a
 * check that has already finished.
 */
package com.quatador.mobile.platform.phoenix.core

import android.accounts.AccountManager
import android.accounts.AuthenticatorDescription
import android.content.Context
import android.os.AsyncTask
import android.text.TextUtils
import com.quatador.mobile.analytics.OathAnalytics
import kotlin.jvm.JvmStatic

/**
 * Maintains the phoenix authenticator detection and uninstallation,
 * notifies state based on the current detection
 */
object AccountRecoveryManager {
    /**
     * Set by updateAuthenticatorState: true only when a non-empty stored package differs from the
     * current authenticator's package; false on the first record or when nothing changed.
     */
    @JvmStatic
    var isAuthenticatorUninstalled = false

    /**
     * True when the matching authenticator is this app's own package; left as it was if no
     * authenticator has the account type.
     */
    @JvmStatic
    var isAuthenticator = false

    /**
     * Example: stored "a.x" and current "b.y" logs an uninstalled event, sets the flag and stores
     * "b.y"; nothing stored logs a set event, clears the flag and stores the package.
     */
    private fun updateAuthenticatorState(context: Context, authenticator: AuthenticatorDescription) {
        val oldAuthenticatorInstalled = AppAuthenticatorHelper.PreferenceStore.getString(context, "phx_authenticator")
        if (authenticator.packageName != oldAuthenticatorInstalled) {
            if (TextUtils.isEmpty(oldAuthenticatorInstalled)) {
                AnalyticsLogger.getInstance().logEvent("phnx_authenticator_set", null)
                OathAnalytics.logTelemetryEvent("phnx_authenticator_set", null, true)
                isAuthenticatorUninstalled = false
            } else {
                AnalyticsLogger.getInstance().logEventWithDescription("phnx_authenticator_uninstalled", "Authenticator uninstalled")
                OathAnalytics.logTelemetryEvent("phnx_authenticator_uninstalled", null, true)
                isAuthenticatorUninstalled = true
            }

            AppAuthenticatorHelper.PreferenceStore.putString(context, "phx_authenticator", authenticator.packageName)
        } else {
            AnalyticsLogger.getInstance().logEvent("phnx_authenticator_unchanged", null)
            OathAnalytics.logTelemetryEvent("phnx_authenticator_unchanged", null, true)
            isAuthenticatorUninstalled = false
        }
    }

    @JvmStatic
    fun checkAuthenticator(context: Context) {
        // Returns at once; both fields change later on the task's thread, so a read right after
        // this call can see old values.
        CheckAuthenticatorTask().execute(context)
    }

    @JvmStatic
    fun shouldTriggerRecoveryFlow(context: Context) : Boolean {
        // All three conditions must hold: the cache resource is on, the authenticator changed, and
        // no accounts remain.
        if (!context.resources.getBoolean(R.bool.store_account_in_cache)) {
            return false
        }
        if (!isAuthenticatorUninstalled) {
            return false
        }
        if (AuthManager.getInstance(context).allAccounts.size > 0) {
            return false
        }
        return true
    }

    private class CheckAuthenticatorTask : AsyncTask<Any?, Void?, Void?>() {
        override fun doInBackground(vararg objects: Any?): Void? {
            val context = objects[0] as Context
            val am = AccountManager.get(context)
            val authenticatorDescriptions = am.authenticatorTypes
            // Only the first authenticator whose type matches is used, because of the break; with
            // no match, neither field changes.
            for (item in authenticatorDescriptions) {
                if (item.type == context.getString(R.string.account_type)) {
                    val authenticated = item.packageName == context.packageName
                    isAuthenticator = authenticated
                    updateAuthenticatorState(context, item)
                    break
                }
            }
            return null
        }
    }
}
