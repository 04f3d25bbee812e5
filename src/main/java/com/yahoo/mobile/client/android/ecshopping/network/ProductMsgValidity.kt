/*
 * Reports a product message's own isValid flag as a predicate.
 */
package com.yahoo.mobile.client.android.ecshopping.network

import com.yahoo.mobile.client.android.ecshopping.models.sas.ProductMsgData

private val ProductMsgValidity = fun (msg: ProductMsgData): Boolean {
    return msg.isValid
}
