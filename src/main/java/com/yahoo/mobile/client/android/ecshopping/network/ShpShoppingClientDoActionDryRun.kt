/*
 * Requests a membership dry-run action with the account's full cookies, the given action type and
 * JSON body, and emits the response into the collecting flow.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<ShpActionResult>.emitDryRunResult(
    actionType: String,
    body: JsonObject
) {
    // A null response makes !! throw NullPointerException instead of emitting anything.
    emit(
        ShpShoppingApiClient.getInstance().membershipService.doActionDryRun(
            ShpAccountManager.getInstance().fullCookies,
            actionType,
            body
        )!!
    )
}
