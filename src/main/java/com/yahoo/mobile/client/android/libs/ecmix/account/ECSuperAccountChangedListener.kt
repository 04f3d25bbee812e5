/*
 * Callback receiving the previous and the new active account, either possibly null, plus a switch
 * flag.
 */
package com.yahoo.mobile.client.android.libs.ecmix.account

import com.quatador.mobile.platform.phoenix.core.IAccount

/**
 * Listen for account changed notifications
 */
interface ECSuperAccountChangedListener {
    fun onUpdateCurrentActiveAccount(oldAccount: IAccount?, newAccount: IAccount?, isSwitchAccount: Boolean)
}
