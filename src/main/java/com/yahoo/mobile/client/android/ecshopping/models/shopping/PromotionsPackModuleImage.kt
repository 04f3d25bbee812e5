/*
 * Holds one image's URL, width and height, all nullable strings defaulting to null.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class PromotionsPackModuleImage(
        @JvmField val url: String? = null,
        @JvmField val width: String? = null,
        @JvmField val height: String? = null
)
