/*
 * Pairs an optional small and large image url, both defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpImagesItem(val small: String? = null,
                         val large: String? = null)
