/*
 * Holds one front-page promotion: a marketing content type and its list of modules.
 */
package com.yahoo.mobile.client.android.ecshopping.models.sas

import com.yahoo.mobile.client.android.ecshopping.models.shopping.MarketingContentType

data class FrontPagePromo(
    @JvmField val type: MarketingContentType?,
    @JvmField val content: List<FrontPagePromoModule>?
)
