/*
 * Wraps a single ProductMsgData under a data field, one level inside ProductMsgResponse.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

data class ProductMsg(
        @JvmField val data: ProductMsgData
)
