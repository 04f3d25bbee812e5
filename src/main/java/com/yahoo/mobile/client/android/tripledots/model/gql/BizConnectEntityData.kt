/*
 * Envelope holding one biz connect entity, which is null when none is given.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectEntityData(
    val entity: TDSBizConnectEntity? = null
)
