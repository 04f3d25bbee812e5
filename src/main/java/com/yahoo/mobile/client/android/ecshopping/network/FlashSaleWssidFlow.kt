/*
 * Requests a wssid with the account's current full cookies and emits the single response, which
 * collectFlashSaleBuyToken takes as its wssid input.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpFlashSaleWssid

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpFlashSaleWssid>.collectFlashSaleWssid() {
    val service = ShpShoppingApiClient.getInstance().flashSaleAPIService
    val cookies = ShpAccountManager.getInstance().fullCookies
    emit(service.getFlashSaleWssid(cookies))
}
