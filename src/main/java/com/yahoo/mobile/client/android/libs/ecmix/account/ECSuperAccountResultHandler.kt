/*
 * Routes activity results from account screens to handlers. Auth results store the returned
 * username as the current account, report a failure, or report a cancel. Manage-account results
 * clear the current account when it was removed or no account remains. Switch results only
 * refresh. Paths that change the account end with accountManager.refreshActiveAccountInfo(). The
 * handlers and the two reporting hooks are open, so subclasses can change them.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.yahoo.mobile.client.android.libs.ecmix.tracking.ECSuperFlurryTracker
import org.json.JSONObject

/**
 * Default implementation of the ECSuperAccountListener
 */
open class ECSuperAccountResultHandler(
    private val context: Context,
    private val accountManager: ECSuperAccountManager
) : ECSuperAccountListener {

    companion object {
        private const val TAG = "ECSuperAccountResultHandler"
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // 9000 and 4321 take the same paths as the auth and manage constants, and any other code
        // is ignored; for example, code 3 with null data does nothing.
        when (requestCode) {
            ECSuperAccountListener.REQUEST_CODE_FOR_AUTH,
            9000 -> handleAuthChanged(requestCode, resultCode, data)
            ECSuperAccountListener.REQUEST_CODE_FOR_MANAGE_ACCOUNTS,
            4321 -> handleManageAccounts(resultCode, data)
            ECSuperAccountListener.REQUEST_CODE_FOR_SWITCH_ACCOUNTS -> handleSwitchAccounts(data)
        }
    }

    /**
     * This must list exactly the codes routed above, or a caller that checks here first will drop
     * or misroute results.
     */
    override fun isAccountResult(requestCode: Int): Boolean {
        return requestCode == ECSuperAccountListener.REQUEST_CODE_FOR_AUTH
            || requestCode == ECSuperAccountListener.REQUEST_CODE_FOR_MANAGE_ACCOUNTS
            || requestCode == ECSuperAccountListener.REQUEST_CODE_FOR_SWITCH_ACCOUNTS
            || requestCode == 4321
            || requestCode == 9000
    }

    protected open fun handleAuthChanged(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            ECSuperAccountListener.SUCCESS -> {
                val username = data?.getStringExtra("username")
                if (username != null) {
                    // The username is stored before the refresh runs, so the refresh happens after
                    // the new current account is set.
                    CurrentAccount.set(context, username)
                    accountManager.refreshActiveAccountInfo()
                } else {
                    // Without a username, the current account is left unchanged and only this hook
                    // runs, which does nothing by default.
                    sendSplunkTrack("loggedInWithoutUserName", "requestCode:$requestCode", TAG, null)
                }
            }
            ECSuperAccountListener.FAILED -> {
                val params = mutableMapOf<String, String>()
                // The event carries an empty parameter map and bypasses sampling.
                logTelemetryEvent("loginFailed",
                    params, true)
            }

            ECSuperAccountListener.CANCELED -> {
                accountManager.notifyLoginCancelled()
            }
        }

        // This runs for every result code, including codes that match no branch above.
        accountManager.setLoginShowed(false)
    }

    protected open fun handleManageAccounts(resultCode: Int, data: Intent?) {
        when (resultCode) {
            ECSuperAccountListener.SUCCESS -> {
                // getIntExtra defaults to 0, so a missing extra counts as no change, and null data
                // makes the comparison false; only the value 1 continues.
                if (data?.getIntExtra("account_change_result", 0) == 1) {
                    val removedAccounts = data?.getStringArrayListExtra("removed_accounts_list")

                    removedAccounts?.let {
                        val currActiveAccount = CurrentAccount.get(context)
                        // Example: removed list ["a","b"] with current "b" clears it, while
                        // current "c" is kept unless no accounts remain.
                        if (removedAccounts.contains(currActiveAccount)) {
                            CurrentAccount.set(context, null)
                        }
                    }
                    // This is checked even when no removed list came back.
                    val accounts = AuthManager.getInstance(context).getAllAccounts()
                    // No accounts left, so the current account is cleared as well.
                    if (accounts.isEmpty()) {
                        CurrentAccount.set(context, null)
                    }
                    accountManager.refreshActiveAccountInfo()
                }
            }
            // A cancel still refreshes; other result codes do nothing.
            ECSuperAccountListener.CANCELED -> {
                accountManager.refreshActiveAccountInfo()
            }
        }
    }

    protected open fun handleSwitchAccounts(data: Intent?) {
        // The result code is not checked here, so any non-null data triggers a refresh.
        if (data != null) {
            accountManager.refreshActiveAccountInfo()
        }
    }

    /** Empty by default; subclasses may report the error.
     */
    protected open fun sendSplunkTrack(msg: String?,
                                       errorCode: String?,
                                       errorSource: String?,
                                       errorTrack: JSONObject?) {
    }

    protected open fun logTelemetryEvent(eventName: String, params: Map<String, String>, ignoreSampling: Boolean) {
        // By default this forwards unchanged to ECSuperFlurryTracker.
        ECSuperFlurryTracker.logTelemetryEvent(eventName, params, ignoreSampling)
    }
}
