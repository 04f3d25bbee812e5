/*
 * Handles Activity results from account screens and keeps the stored current account and the
 * AccountRepository in step with them. For manage-accounts results, it clears the current account
 * when that account was removed or when no accounts remain. For sign-in results, it stores the
 * returned username. Other results only trigger a refresh. Once the current account has changed,
 * refreshActiveAccountInfo is called so the repository reloads its account data.
 */
package com.yahoo.mobile.client.android.ecauction.account

import android.content.Context
import android.content.Intent
import com.quatador.mobile.platform.phoenix.core.AuthManager
import com.quatador.mobile.platform.phoenix.core.CurrentAccount
import com.quatador.mobile.platform.phoenix.core.IAuthManager
import com.yahoo.mobile.client.android.ecauction.account.AccountListener.Companion.REQUEST_CODE_FOR_AUTH
import com.yahoo.mobile.client.android.ecauction.account.AccountListener.Companion.REQUEST_CODE_FOR_MANAGE_ACCOUNTS
import com.yahoo.mobile.client.android.ecauction.account.AccountListener.Companion.REQUEST_CODE_FOR_SWITCH_ACCOUNTS
import com.yahoo.mobile.client.android.ecauction.tracking.FlurryTracker
import com.yahoo.mobile.client.android.ecauction.util.ErrorHandleUtils

class AccountListenerImpl(

    private val context: Context,
    private val accountRepository: AccountRepository

) : AccountListener {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        when (requestCode) {
            // 4321 gets the same handling as the manage-accounts request code.
            REQUEST_CODE_FOR_MANAGE_ACCOUNTS, 4321 -> {

                when (resultCode) {

                    AccountListener.SUCCESS -> {
                        // success client handling if there is an account_change_result
                        if (data != null && data.getIntExtra("account_change_result", 0) == 1) {

                            val removedAccounts: ArrayList<String>? = data.getStringArrayListExtra("removed_accounts_list")

                            val activeUserName: String? = CurrentAccount.get(context)
                            // A null activeUserName matches only if the list itself holds null;
                            // clearing here stops later lookups of a removed user.
                            if (null != removedAccounts && removedAccounts.contains(activeUserName)) {
                                CurrentAccount.set(context, null)
                            }

                            // no active account left after deletion
                            val accountManager: IAuthManager = AuthManager.getInstance(context)
                            val accounts = accountManager.getAllAccounts()
                            // Clears the current account even when it was not in the removed list,
                            // because with no accounts left there is nothing for it to resolve to.
                            if (accounts.isEmpty()) {
                                CurrentAccount.set(context, null)
                            }

                            accountRepository.refreshActiveAccountInfo()
                        }
                    }

                    AccountListener.CANCELED ->
                        accountRepository.refreshActiveAccountInfo()
                }

                return
            }
            REQUEST_CODE_FOR_AUTH, 9000 -> {
                when (resultCode) {
                    // On success the username extra becomes the current account. A success without
                    // it is reported as LOGGED_IN_WITHOUT_USER_NAME_EVENT with the request code,
                    // and the current account is left unchanged.
                    AccountListener.SUCCESS ->
                        data?.getStringExtra("username")?.let {
                            CurrentAccount.set(context, it)
                            accountRepository.refreshActiveAccountInfo()
                        } ?: run {
                            ErrorHandleUtils.sendSplunkTrack(LOGGED_IN_WITHOUT_USER_NAME_EVENT, "requestCode:$requestCode", TAG, null)
                        }
                    AccountListener.FAILED ->
                        FlurryTracker.logTelemetryEvent(LOGIN_FAILED_EVENT, LinkedHashMap(), true)
                }

                // Runs for every result code of the auth request, including cancel and failure, so
                // the login-shown flag is cleared however sign-in ended.
                accountRepository.setLoginShowed(false)
            }

            else -> {
                // Request codes not matched above trigger a refresh only when result data is
                // present, whatever the result code.
                if (data != null) {
                    accountRepository.refreshActiveAccountInfo()
                }
            }
        }
    }

    /**
     * Lists the codes onActivityResult handles; for example, 3 (switch accounts) has no branch of
     * its own there and falls into its else branch.
     */
    override fun isAccountResult(requestCode: Int): Boolean {
        return requestCode == REQUEST_CODE_FOR_AUTH ||
            requestCode == REQUEST_CODE_FOR_MANAGE_ACCOUNTS ||
            requestCode == REQUEST_CODE_FOR_SWITCH_ACCOUNTS ||
            requestCode == 4321 ||
            requestCode == 9000
    }

    companion object {

        private val TAG = AccountListenerImpl::class.java.simpleName
    }
}
