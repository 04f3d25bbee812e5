/*
 * One cart's store, number and item counts; counts default to zero, store to null.
 */
package com.yahoo.mobile.client.android.ecstore.models

import kotlin.jvm.JvmField

data class Cart(
    @JvmField
    val storeId: String? = null,
    @JvmField
    val cartNumber: Int = 0,
    @JvmField
    val itemCount: Int = 0,
    @JvmField
    val totalItemQuantity: Int = 0
)
