/*
 * Emits one ShpCrumb, fetched from the membership service using the account manager's full
 * cookies.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpCrumb
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpCrumb>.emitMembershipCrumb() {
    val membershipService = ShpShoppingApiClient.getInstance().membershipService
    // A null reply throws NullPointerException through !!, because the collector accepts only a
    // non-null ShpCrumb.
    emit(membershipService.getCrumb(ShpAccountManager.getInstance().getFullCookies())!!)
}
