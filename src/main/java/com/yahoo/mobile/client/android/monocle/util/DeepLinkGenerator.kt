/*
 * Sealed contract for building deep-link URLs to products, search results and promotions for an
 * MNCAppProperty, each returning a nullable String. Its subclasses also supply the target
 * packageName.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

/**
 * Generate deeplink.
 */
sealed class DeepLinkGenerator {
    abstract val packageName: String

    abstract fun generateProductItemUrl(
        property: MNCAppProperty,
        product: MNCProduct
    ): String?

    abstract fun generateSrpUrl(
        property: MNCAppProperty,
        keyword: String
    ): String?

    abstract fun generatePromotionUrl(
        property: MNCAppProperty,
        promotion: MNCPromotion
    ): String?
}
