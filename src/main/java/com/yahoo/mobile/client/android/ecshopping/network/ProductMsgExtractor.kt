/*
 * Pulls the message data out of a product-message response through its productMsg field.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData
import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgResponse

private val ProductMsgExtractor = fun (response: ProductMsgResponse): ProductMsgData {
    return response.productMsg.data
}
