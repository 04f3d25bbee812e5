/*
 * Wraps a single optional Product, defaulting to null when absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class ProductData(@JvmField val product: Product? = null)
