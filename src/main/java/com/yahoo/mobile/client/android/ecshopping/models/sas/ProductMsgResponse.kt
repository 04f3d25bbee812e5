package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

/**
 * Data class to deserialize response JSON.
 */
data class ProductMsgResponse(
        @JvmField val productMsg: ProductMsg
)
