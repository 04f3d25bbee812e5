/*
 * Middle layer of the request body, which holds the result under the name data.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class DeclaredCategoryRequestData(
    val data: DeclaredCategoryResult
)
