/*
 * Fetches the membership ATos record with the account's full cookies and the fixed argument
 * "media-tw", then emits it into the collecting flow.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpATos
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpATos>.emitATos() {
    // A null response throws NullPointerException through !!.
    emit(
        ShpShoppingApiClient.getInstance().membershipService.getATos(
            ShpAccountManager.getInstance().fullCookies,
            "media-tw"
        )!!
    )
}
