/*
 * Holds promoted product details and a total, both defaulting when absent.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PromotionProducts(
        @JvmField val product: List<ECProductDetails>? = null,
        @JvmField val total: Int = 0)
