/*
 * Listens for two account SSO broadcast actions and tells the account repository when the finished
 * action arrives; the started action is received but ignored.
 */
package com.yahoo.mobile.client.android.ecauction.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.yahoo.mobile.client.android.ecauction.account.AccountRepository

/**
 * Receiver for account migration SSO actions.
 */
class AccountSSOBroadcastReceiver(
    private val accountRepository: AccountRepository
): BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // Any other action matches no branch and has no effect.
        when (intent.action) {
            "com.quatador.mobile.phoenix.accounts.sso.started" -> {
                // nothing to do until the migration has finished
            }
            "com.quatador.mobile.phoenix.accounts.sso.finished" -> {
                accountRepository.accountSSOFinished()
            }
        }
    }

    companion object {
        private const val TAG = "AccountSSOBroadcastReceiver"
    }
}
