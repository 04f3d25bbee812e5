/*
 * Maps each crumb from upstream to a membership doAction call with the account's full cookies, the
 * action type and a JSON body holding the app ID and crumb. A null result throws and fails the
 * flow.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ShpActionResult

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal fun Flow<String>.mapDoAction(
    actionType: String,
): Flow<ShpActionResult> = map { crumb ->
    ShpShoppingApiClient.getInstance().membershipService.doAction(
        ShpAccountManager.getInstance().fullCookies,
        actionType,
        JsonObject().apply {
            addProperty("appId", "YOUR_APP_ID")
            addProperty("crumb", crumb)
        },
    )!!
}
