/*
 * Outermost wrapper, holding a non-null product message that in turn holds the message data.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

data class ShpProductMsgResponse(
    val productMsg: ShpProductMsg
)
