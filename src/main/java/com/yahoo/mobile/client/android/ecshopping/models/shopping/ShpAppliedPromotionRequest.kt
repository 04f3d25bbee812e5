/*
 * A promotion's type and id, plus the mutable item line ids it covers.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpAppliedPromotionRequest(
        val type: String,
        val id: String,
        val itemLineIds: MutableList<String> = mutableListOf()
)
