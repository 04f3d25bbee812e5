/*
 * Holds a DeclaredCategoryResult under the name result rather than data.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class DeclaredCategoryResultData(
    val result: DeclaredCategoryResult
)
