/*
 * Plain holder of a match status, a rule id and untyped quantity and price values, all nullable.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpMatchedResultsItem(
    val matchedStatus: String? = null,
    val ruleId: String? = null,
    val shortQuantity: Any? = null,
    val shortPrice: Any? = null
)
