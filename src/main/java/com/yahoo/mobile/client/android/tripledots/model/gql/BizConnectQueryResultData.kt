/*
 * Wrapper whose single nullable result field nests the query page.
 */
package com.yahoo.mobile.client.android.tripledots.model.gql

data class BizConnectQueryResultData(
    val result: BizConnectQueryResult? = null,
)
