/*
 * Wraps optional grouped marketing content and picks representative items from it, treating a null
 * grouping or an empty list as absent.
 */
package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpMarketingContents(
    val groupingContents: ShpGroupingContents?
) {
    /**
     * Items come in the order big sale, limited-time, regular, then lowest price, one per
     * non-empty list, so the result holds zero to four items.
     */
    fun getFirstItemFromEachType(): List<ShpMarketingContentItem> {
        if (groupingContents == null)
            return emptyList()

        val list = mutableListOf<ShpMarketingContentItem>()

        groupingContents?.bigSale?.firstOrNull()?.let {
            list.add(it)
        }
        groupingContents?.limitedTimeSale?.firstOrNull()?.let {
            list.add(it)
        }
        groupingContents?.regularSale?.firstOrNull()?.let {
            list.add(it)
        }
        groupingContents?.lowestPrice?.firstOrNull()?.let {
            list.add(it)
        }

        return list
    }

    fun getBigSaleImageUrl(targetWidth: Int): String? {
        return groupingContents?.bigSale?.firstOrNull()?.getLowerBoundImageUrl(targetWidth)
    }

    fun getFirstLimitedTimeSale(): ShpMarketingContentItem? {
        return groupingContents?.limitedTimeSale?.firstOrNull()
    }
}
