/*
 * Holds a discount calculation result: totals in ReckonResult, per-product prices in ProductInfo,
 * and the promotions applied to each product in ReckonInfo. setIsReachedDeals derives
 * isReachedDeals from these fields, so call it only after they are filled.
 */
package com.yahoo.mobile.client.android.ecstore.models

class ECReckonResult {
    var isReachedDeals: Boolean? = null
    var reckonResult: ReckonResult? = null
        private set
    var productInfo: List<ProductInfo>? = null
        private set

    class ReckonResult {
        var totalDiscount: Int? = null
            private set
        var totalPrice: Int? = null
            private set
    }

    class ProductInfo {
        var productId: String? = null
            private set
        var specId: String? = null
            private set
        var itemType: Int? = null
            private set
        var quantity: String? = null
            private set
        var salePrice: Int? = null
            private set
        var discount: Int? = null
            private set
        var finalPrice: Int? = null
            private set
        var reckonInfoList: List<ReckonInfo>? = null
            private set
    }

    class ReckonInfo {
        var audienceType: String? = null
            private set
        var inventoryType: String? = null
            private set
        var groupType: String? = null
            private set
        var presentType: String? = null
            private set
        var promotionId: String? = null
            private set
        var promotionType: String? = null
            private set
        var discount: Int? = null
            private set
        var description: String? = null
            private set
        var numOfAppliedItem: String? = null
            private set
        var isWithPreviousConstrain: String? = null
            private set
    }

    /**
     * Only ever sets isReachedDeals to true. If reckonResult or productInfo is null, it returns
     * and the flag keeps its earlier value. A non-zero or null totalDiscount, e.g. 50, counts as
     * reached at once. A totalDiscount of 0 counts only if some applied promotion has a non-empty
     * presentType.
     */
    fun setIsReachedDeals() {
        this.reckonResult ?: return
        if (reckonResult?.totalDiscount == 0) {
            this.productInfo ?: return
            for (info in productInfo!!) {
                for (promotion in info.reckonInfoList ?: continue) {
                    if (!promotion.presentType.isNullOrEmpty()) {
                        isReachedDeals = true
                        // This break leaves only the inner loop; the remaining products are still
                        // scanned, but that cannot change a flag already set to true.
                        break
                    }
                }
            }
            return
        }
        isReachedDeals = true
    }
}
