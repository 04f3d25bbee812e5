/*
 * Wraps a single non-null message data object that holds the actual message fields.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpProductMsg(
    val data: ShpProductMsgData
)
