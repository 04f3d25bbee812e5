/*
 * Wraps the account panels in one nullable property that defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class MyAccountService(
        val myAccountService: MyAccountPanels? = null
)
