/*
 * Wraps one nullable ShpMyAccountPanels value, which is null when not supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpMyAccountService (
    val myAccountService: ShpMyAccountPanels? = null
)
