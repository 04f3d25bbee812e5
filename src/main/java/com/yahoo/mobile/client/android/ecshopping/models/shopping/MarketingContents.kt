package com.yahoo.mobile.client.android.ecshopping.models.shopping

import kotlin.jvm.JvmField

data class MarketingContents(

        @JvmField
        val groupingContents: GroupingContents?
) {

    /**
     * Get a list of MarketingContentItem screening from marketing contents where each big sale, limited time sale and
     * full site sale item has at most one item in this list.
     *
     * @return List of MarketingContentItem having one item from each big sale, limited time sale and full site sale
     */
    fun getFirstItemFromEachType(): List<MarketingContentItem> {
        if (groupingContents === null) {
            return emptyList()
        }
        // Order is fixed as big sale, limited time sale, then regular sale, so the result holds
        // zero to three items.
        val contentItems = ArrayList<MarketingContentItem>()
        // return@let skips an empty list without adding anything, so no null entries are added.
        groupingContents.bigSale?.let { contentItems.add(it.firstOrNull() ?: return@let) }
        groupingContents.limitedTimeSale?.let { contentItems.add(it.firstOrNull() ?: return@let) }
        groupingContents.regularSale?.let { contentItems.add(it.firstOrNull() ?: return@let) }

        return contentItems
    }

    /**
     * Get lower bound image url for big sale content item from given width. If the item has no images, return null
     *
     * @param width integer of given width
     * @return String of lower bound image url for big sale content if it has any, null otherwise
     */
    fun getBigSaleImageUrl(width: Int): String? {
        // Only the first big sale item is used; null if there is none or it has no images.
        return groupingContents?.bigSale?.let {
            it.firstOrNull()?.getLowerBoundImageUrl(width)
        }
    }

    /**
     * Get first limited time sale item from marketing contents
     *
     * @return MarketingContentItem having limited time sale. Null otherwise if marketing contents doesn't have any
     */
    fun getFirstLimitedTimeSale(): MarketingContentItem? {
        return groupingContents?.limitedTimeSale?.firstOrNull()
    }
}
