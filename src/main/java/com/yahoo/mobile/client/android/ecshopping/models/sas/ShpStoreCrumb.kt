/*
 * Pairs a crumb string, which may be null, with a required ok flag.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpStoreCrumb(
    val crumb: String?,
    val ok: Boolean
)
