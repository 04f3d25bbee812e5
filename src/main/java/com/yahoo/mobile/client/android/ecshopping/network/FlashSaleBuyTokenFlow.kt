/*
 * Requests a flash-sale buy token for one product with the current cookies and the given wssid,
 * then emits the single response.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleBuyToken

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpFlashSaleBuyToken>.collectFlashSaleBuyToken(
    productId: String,
    wssid: String
) {
    // Cookies are read on each collection, so they reflect the current account state.
    val cookies = ShpAccountManager.getInstance().fullCookies
    val body = ShpFlashSaleBuyToken.RequestBody(productId)
    val service = ShpShoppingApiClient.getInstance().flashSaleAPIService
    emit(service.getFlashSaleBuyToken(cookies, wssid, body))
}
