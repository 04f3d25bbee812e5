/*
 * Builds auction-app deep links by passing the product id or search keyword to PWECURLComposer
 * with the TwAuction property, while promotion links fall through to DefaultDeepLinkGenerator,
 * which throws.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.libs.planeswalker.core.PWECURLComposer
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

object AuctionDeepLinkGenerator : DefaultDeepLinkGenerator() {
    override val packageName = "com.yahoo.mobile.client.android.ecauction"

    /**
     * The MNCAppProperty argument is ignored, and only product.id goes into the URL.
     */
    override fun generateProductItemUrl(property: MNCAppProperty, product: MNCProduct): String? {
        return PWECURLComposer.generateItemUrl(PWECURLComposer.PWProperty.TwAuction, product.id)
    }

    override fun generateSrpUrl(property: MNCAppProperty, keyword: String): String? {
        return PWECURLComposer.generateSRPUrl(PWECURLComposer.PWProperty.TwAuction, keyword)
    }

}
