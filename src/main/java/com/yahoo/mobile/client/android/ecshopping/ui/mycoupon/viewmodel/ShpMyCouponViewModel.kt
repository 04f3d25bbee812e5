/*
 * Base for the coupon list view models. It registers an account listener at construction and
 * removes it in onCleared. When the account is switched, it calls the subclass's refreshData with
 * force set to true so the list reloads for the new account.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.mycoupon.viewmodel

import androidx.lifecycle.ViewModel
import com.quatador.mobile.platform.phoenix.core.IAccount
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.libs.ecmix.account.ECSuperAccountChangedListener

abstract class ShpMyCouponViewModel(private val shpAccountManager: ShpAccountManager): ViewModel() {

    private val userChangedListener = object : ECSuperAccountChangedListener {
        override fun onUpdateCurrentActiveAccount(
            oldAccount: IAccount?,
            newAccount: IAccount?,
            isSwitchAccount: Boolean
        ) {
            // Updates to the active account that are not a switch leave the loaded data untouched.
            if (isSwitchAccount) {
                refreshData(true)
            }
        }
    }

    init {
        shpAccountManager.addAccountChangedListener(userChangedListener)
    }

    abstract fun logScreen()

    abstract fun refreshData(force: Boolean)

    abstract fun getValidTotal(): Int

    override fun onCleared() {
        super.onCleared()

        shpAccountManager.removeAccountChangedListener(userChangedListener)
    }
}
