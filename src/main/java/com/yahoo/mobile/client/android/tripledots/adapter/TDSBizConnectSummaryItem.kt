/*
 * Two kinds of summary row: a brief of an entity, which may be shown full size, and the last
 * message with its alias and entity ids.
 */
package com.yahoo.mobile.client.android.tripledots.adapter

import com.yahoo.mobile.client.android.tripledots.model.TDSMessage
import com.yahoo.mobile.client.android.tripledots.model.gql.TDSBizConnectEntity

sealed class TDSBizConnectSummaryItem {
    data class Brief(val entity: TDSBizConnectEntity?, val isFullSize: Boolean = false) : TDSBizConnectSummaryItem()
    data class LastMessage(val message: TDSMessage?, val aliasId: String?, val entityId: String?) : TDSBizConnectSummaryItem()
}
