/*
 * Holds an item's uuid, name and nested TDSBizConnectEntity, all nullable and defaulting to null.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class P13nEntity(
    val uuid: String? = null,
    val name: String? = null,
    val entity: TDSBizConnectEntity? = null
)
