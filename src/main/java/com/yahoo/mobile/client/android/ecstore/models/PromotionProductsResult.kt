/*
 * Middle layer linking the Result wrapper to the products and total.
 */
package com.yahoo.mobile.client.android.ecstore.models

data class PromotionProductsResult(
        @JvmField val products: PromotionProducts? = null)
