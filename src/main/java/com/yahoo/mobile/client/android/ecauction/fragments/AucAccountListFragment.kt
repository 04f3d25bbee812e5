/*
 * Account list screen that, after the base class handles a tapped account, asks AucAccountManager
 * to refresh the active account's info.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import androidx.compose.runtime.internal.StabilityInferred
import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecauction.datamanager.AucAccountManager

@StabilityInferred(parameters = 1)
class AucAccountListFragment : AccountListFragment() {
    override fun onTapAccount(account: IAccount?) {
        super.onTapAccount(account)
        AucAccountManager.getInstance().refreshActiveAccountInfo()
    }
}
