/*
 * Loads redeem data once by calling the shared client's redeem-data request and returning the
 * first value it emits.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpMyAccountRedeemData
import com.yahoo.mobile.client.android.ecshopping.network.ShpShoppingClient
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal val updateMyAccountRedeemData: suspend CoroutineScope.() -> ShpMyAccountRedeemData = {
    ShpShoppingClient.instance.getMyAccountRedeemData().first()
}
