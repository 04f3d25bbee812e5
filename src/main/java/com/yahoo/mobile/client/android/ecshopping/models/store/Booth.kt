/*
 * Holds an optional company info, null when built without arguments.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class Booth(
    val companyInfo: StoreCompanyInfo? = null
)
