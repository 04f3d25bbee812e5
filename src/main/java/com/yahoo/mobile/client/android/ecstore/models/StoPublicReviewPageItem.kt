/*
 * Models review page rows as a filter bar or a single review entry. ViewType.of maps 0 and 1 back
 * to these kinds and returns null for any other int.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter

internal sealed class StoPublicReviewPageItem {
    abstract val viewType: ViewType

    enum class ViewType {
        FilterBar,
        ProductItem
        ;

        companion object {
            fun of(viewType: Int): ViewType? {
                return values().firstOrNull { it.ordinal == viewType }
            }
        }
    }

    class FilterBar(
        val filters: List<StoFeedFilter>,
    ) : StoPublicReviewPageItem() {
        override val viewType: ViewType
            get() = ViewType.FilterBar
    }

    class ProductItem(
        val review: MyReview
    ) : StoPublicReviewPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductItem
    }

    /**
     * Mutable flag declared on the base class, so every row kind carries it; it starts false for
     * each new row.
     */
    var isDirty = false
}
