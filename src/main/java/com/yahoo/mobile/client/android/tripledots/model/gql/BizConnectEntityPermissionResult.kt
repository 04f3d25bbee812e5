/*
 * Wraps a nullable list of entity permission records, which is null when none is given.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectEntityPermissionResult(
    val entityPerms: List<BizConnectEntityPermission>? = null,
)
