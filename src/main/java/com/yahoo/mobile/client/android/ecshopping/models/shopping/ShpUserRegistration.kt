/*
 * Registration result with optional matched items and count, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpUserRegistration(
    val matchedResults: List<ShpMatchedResultsItem>? = null,
    val registeredCount: Int? = null
)
