/*
 * Image reference whose url, width and height are all nullable strings.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpPromotionsPackModuleImage(
        val url: String? = null,
        val width: String? = null,
        val height: String? = null)
