@file:JvmName("TDSBizConnectEntityKt")

package com.yahoo.mobile.client.android.tripledots.model.gql

/**
 * Whether the biz-connect account is in use: any status but "INACTIVE" (as for B2b users), a
 * missing status included.
 */
fun isActive(entity: TDSBizConnectEntity?): Boolean =
    entity != null && !entity.status.equals("INACTIVE", ignoreCase = true)
