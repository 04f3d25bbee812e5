/*
 * Builds a membership action request for a given action type once a crumb is available, and
 * returns the service's Single as the next step.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.google.gson.JsonObject
import com.yahoo.mobile.client.android.ecshopping.account.ShpAccountManager
import com.yahoo.mobile.client.android.ecshopping.models.membership.ActionResult

import io.reactivex.SingleSource

internal class DoActionRequestMapper(private val actionType: String) : (String) -> SingleSource<out ActionResult> {
    override fun invoke(crumb: String): SingleSource<out ActionResult> {
        // The body carries a fixed appId alongside the crumb received as input.
        val body = JsonObject().apply {
            addProperty("appId", "media-tw")
            addProperty("crumb", crumb)
        }

        // The user's full cookies from ShpAccountManager accompany the request.
        return ECShoppingAPIClient.getInstance().membershipService.doAction(
                ShpAccountManager.instance.fullCookies, actionType, body)
    }
}
