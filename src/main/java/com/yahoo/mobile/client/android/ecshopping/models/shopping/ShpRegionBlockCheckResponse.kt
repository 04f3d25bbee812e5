/*
 * Top level of the region block reply: a status string plus nullable data.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

class ShpRegionBlockCheckResponse (
    val data: ShpRegionBlockCheckData?,
    val status: String?
)
