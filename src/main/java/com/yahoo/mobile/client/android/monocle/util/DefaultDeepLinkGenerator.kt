/*
 * Base generator whose members all throw IllegalStateException through error(). A subclass such as
 * the auction one overrides only the links it supports, so any other request fails when called.
 */
package com.yahoo.mobile.client.android.monocle.util

import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCPromotion

open class DefaultDeepLinkGenerator : DeepLinkGenerator() {
    /**
     * Reading packageName also throws, so a subclass must override it before it is read.
     */
    override val packageName: String
        get() = error("This property not support any deep link")

    override fun generatePromotionUrl(property: MNCAppProperty, promotion: MNCPromotion): String? {
        error("This property can't generate deeplink for promotion url")
    }

    override fun generateProductItemUrl(property: MNCAppProperty, product: MNCProduct): String? {
        error("This property can't generate deeplink for product item page")
    }

    override fun generateSrpUrl(property: MNCAppProperty, keyword: String): String? {
        error("This property can't generate deeplink for SRP")
    }
}
