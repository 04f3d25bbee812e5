/*
 * Holds one freebie product with nullable, null-default fields exposed as plain Java fields.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Freebie(
    @JvmField val productId: String? = null,
    @JvmField val productName: String? = null,
    @JvmField val price: String? = null,
    @JvmField val images: Images? = null
)
