/*
 * Refreshes the active account's information through ECAccountManager each time an account is
 * tapped, after the inherited tap handling runs.
 */
package com.yahoo.mobile.client.android.ecauction.fragments

import com.quatador.mobile.platform.phoenix.core.AccountListFragment
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecauction.datamanager.ECAccountManager

class AuctionAccountListFragment : AccountListFragment() {
    override fun onTapAccount(account: IAccount?) {
        super.onTapAccount(account)
        ECAccountManager.getInstance().refreshActiveAccountInfo()
    }
}
