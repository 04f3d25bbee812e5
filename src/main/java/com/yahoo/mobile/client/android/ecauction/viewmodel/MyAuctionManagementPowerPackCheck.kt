/*
 * Callback that receives seller info and does nothing with it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import com.yahoo.mobile.client.android.ecauction.models.ECSellerInfo

private object MyAuctionManagementPowerPackCheck : (ECSellerInfo) -> Unit {
    override fun invoke(sellerInfo: ECSellerInfo) {}
}
