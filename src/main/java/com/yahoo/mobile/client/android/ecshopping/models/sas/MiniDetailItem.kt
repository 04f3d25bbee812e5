package com.yahoo.mobile.client.android.ecshopping.models.sas

import kotlin.jvm.JvmField

/**
 * mini detail item
 */
data class MiniDetailItem(
    @JvmField val subProds: List<MiniDetailSubProduct> = emptyList(),
    @JvmField val headProd: MiniDetailHeadProduct? = null
)
