/*
 * Holds the raw redemption status strings, of which only the first is turned into an enum value.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpRedeemResult (
    val redeemStatuses: List<String>?=null) {

    fun getFirstRedeemStatuses() : ShpRedeemStatuses =
        if (redeemStatuses.isNullOrEmpty())
            ShpRedeemStatuses.UNKNOWN
        else
            ShpRedeemStatuses.lookUpRedeemStatuses(redeemStatuses.first())
}
