/*
 * Wraps a nullable list of ClearUserDataResult entries under result, defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class ClearUserDataResultData(
    val result: List<ClearUserDataResult>? = null
)
