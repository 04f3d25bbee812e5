/*
 * Fetches one ShpKimochi from the membership service and emits it. The request uses the account
 * manager's full cookies and the fixed "media-tw" argument.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpKimochi
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpKimochi>.emitKimochi() {
    val kimochiService = ShpShoppingApiClient.getInstance().membershipService
    val fullCookies = ShpAccountManager.getInstance().getFullCookies()
    // A null reply throws NullPointerException through !!, so the flow ends with an error instead
    // of emitting null.
    emit(kimochiService.getKimochi(fullCookies, "media-tw")!!)
}
