package com.yahoo.mobile.client.android.ecshopping.models.shopping

data class ShpMarketingContents(
    val groupingContents: ShpGroupingContents?
) {
    /**
     * Collects at most one item per group, in the fixed order big sale, limited-time sale, regular
     * sale, lowest price. Groups that are null are skipped.
     */
    fun getFirstItemFromEachType(): List<ShpMarketingContentItem> {
        if (groupingContents == null)
            return emptyList()

        val list = mutableListOf<ShpMarketingContentItem>()

        groupingContents?.bigSale?.first()?.let {
            list.add(it)
        }
        groupingContents?.limitedTimeSale?.first()?.let {
            list.add(it)
        }
        groupingContents?.regularSale?.first()?.let {
            list.add(it)
        }
        groupingContents?.lowestPrice?.first()?.let {
            list.add(it)
        }

        return list
    }

    fun getBigSaleImageUrl(targetWidth: Int): String? {
        return groupingContents?.bigSale?.first()?.getLowerBoundImageUrl(targetWidth)
    }

    fun getFirstLimitedTimeSale(): ShpMarketingContentItem? {
        return groupingContents?.limitedTimeSale?.first()
    }
}
