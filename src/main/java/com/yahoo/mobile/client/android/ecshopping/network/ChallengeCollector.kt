/*
 * Requests a membership challenge for the given action type, sending the account manager's full
 * cookies and two fixed string arguments, then emits the result.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpChallenge
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpChallenge>.collectChallenge(actionType: String) {
    // The !! below throws on a null response, ending the flow with an error instead of emitting
    // anything.
    emit(
        ShpShoppingApiClient.getInstance().membershipService.getChallenge(
            ShpAccountManager.getInstance().getFullCookies(),
            actionType,
            "media-tw",
            "true"
        )!!
    )
}
