/*
 * Item model; every field defaults, so price is 0 and others null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

data class Addon(
    @JvmField val productId: String? = null,
    @JvmField val price: Int = 0,
    @JvmField val productName: String? = null,
    @JvmField val images: ESImages? = null
)
