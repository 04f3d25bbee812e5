/*
 * Parses a raw response string into ECMyAccountRedeemData by delegating entirely to
 * ECMyAccountRedeemData.parseData.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECMyAccountRedeemData

internal object MyAccountRedeemData : (String) -> ECMyAccountRedeemData {
    override fun invoke(it: String) = ECMyAccountRedeemData.parseData(it)
}
