/*
 * Reads the VVIP status from the response, reporting NOT_FOUND when the field is null.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.shopping.VVIPStatus
import com.yahoo.mobile.client.android.ecshopping.models.shopping.VipStatusDataModel

private val VipStatusOrDefault = fun (data: VipStatusDataModel): VVIPStatus {
    return data.vvipStatus ?: VVIPStatus.NOT_FOUND
}
