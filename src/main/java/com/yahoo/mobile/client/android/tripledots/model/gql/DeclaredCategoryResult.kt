/*
 * Holds the list of categories; the list itself may be null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class DeclaredCategoryResult(
    val declaredCategory: List<DeclaredCategory>?
)
