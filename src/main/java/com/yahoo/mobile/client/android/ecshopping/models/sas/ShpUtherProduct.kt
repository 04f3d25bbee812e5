/*
 * Holds one optional current price string, null unless supplied.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

class ShpUtherProduct (
    val currentPrice: String? = null,
)
