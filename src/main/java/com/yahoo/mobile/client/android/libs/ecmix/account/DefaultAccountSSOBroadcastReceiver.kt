/*
 * Receives account SSO broadcasts for the account manager. A "started" action is only logged. A
 * "finished" action is logged and then reported to the account manager.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.compose.runtime.internal.StabilityInferred

/**
 * Default broadcast receiver for Account SSO migration flow.
 */
@StabilityInferred(parameters = 0)
class DefaultAccountSSOBroadcastReceiver(
    private val accountManager: ECSuperAccountManager
) : BroadcastReceiver() {

    override fun onReceive(
        context: Context?,
        intent: Intent?
    ) {
        val intentAction = intent?.action
        // A null intent, or any other action, falls through both checks and is ignored.
        if (intentAction == "com.quatador.mobile.phoenix.accounts.sso.started") {
            ECSuperLog.d(TAG) { "Account Migration started - Intent action[$intentAction]" }
        } else if (intentAction == "com.quatador.mobile.phoenix.accounts.sso.finished") {
            ECSuperLog.d(TAG) { "Account Migration finished - Intent action[$intentAction]" }
            accountManager.notifyAccountSSOFinished()
        }
    }

    companion object {
        private const val TAG = "DefaultAccountSSOBroadcastReceiver"
    }
}
