/*
 * Wraps a store's optional company info, which defaults to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

data class ShpStoreBooth(
    val companyInfo: ShpStoreCompanyInfo? = null
)
