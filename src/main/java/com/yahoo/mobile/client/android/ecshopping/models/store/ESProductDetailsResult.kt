/*
 * Holds one ESProductDetails under product, which may be null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.store

import kotlin.jvm.JvmField

class ESProductDetailsResult(
    @JvmField
    var product: ESProductDetails? = null
)
