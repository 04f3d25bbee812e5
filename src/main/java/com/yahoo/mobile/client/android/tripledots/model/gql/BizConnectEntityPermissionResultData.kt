/*
 * Nests the permission result under a single result field that defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectEntityPermissionResultData(
    val result: BizConnectEntityPermissionResult? = null,
)
