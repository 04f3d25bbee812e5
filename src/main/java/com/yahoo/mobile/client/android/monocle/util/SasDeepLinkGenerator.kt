/*
 * Builds deep-link URLs for item, promotion and search-results pages by passing a product id, a
 * promotion id with its seller id, or a search keyword to PWECURLComposer tagged with
 * PWProperty.Sas. It also reports a fixed package name. Each override ignores its MNCAppProperty
 * argument, so the result depends only on the product, promotion or keyword given.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

object SasDeepLinkGenerator : DefaultDeepLinkGenerator() {

    override val packageName: String
        get() = "com.yahoo.mobile.client.android.ecshopping"

    override fun generateProductItemUrl(property: MNCAppProperty, product: MNCProduct): String? {
        return PWECURLComposer.generateItemUrl(
            PWECURLComposer.PWProperty.Sas,
            product.id,
        )
    }

    override fun generatePromotionUrl(property: MNCAppProperty, promotion: MNCPromotion): String? {
        // A promotion with no seller passes a null seller id through unchanged.
        return PWECURLComposer.generatePromotionUrl(
            PWECURLComposer.PWProperty.Sas,
            promotion.seller?.id,
            promotion.id,
        )
    }

    override fun generateSrpUrl(property: MNCAppProperty, keyword: String): String? {
        return PWECURLComposer.generateSRPUrl(PWECURLComposer.PWProperty.Sas, keyword)
    }
}
