/*
 * Pairs an entity id and status string with its TDSBizConnectEntity; every field is nullable and
 * defaults to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

internal data class BizConnectEntityPermission(
    val entityId: String? = null,
    val status: String? = null,
    val entity: TDSBizConnectEntity? = null,
)
