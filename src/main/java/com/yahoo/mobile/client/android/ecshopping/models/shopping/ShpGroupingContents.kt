package com.yahoo.mobile.client.android.ecshopping.models.shopping

/**
 * 商品首頁特製化（商品首頁分群）
 */
data class ShpGroupingContents(
        val bigSale: List<ShpMarketingContentItem>?,
        val limitedTimeSale: List<ShpMarketingContentItem>?,
        val regularSale: List<ShpMarketingContentItem>?,
        val lowestPrice: List<ShpMarketingContentItem>?,
        val samePrice: List<ShpMarketingContentItem>?
)
