/*
 * Models recommended store page rows as a similar-stores block or one recommended store. A store
 * row picks one of two layouts from its own data. ViewType.of maps 0, 1 and 2 back to the three
 * kinds.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.ecstore.ui.RecommendedStoreData
import com.yahoo.mobile.client.android.ecstore.ui.StoSimilarStoreData

internal sealed class StoRecommendedStorePageItem {
    abstract val viewType: ViewType

    enum class ViewType {
        SimilarStores,
        RecommendedStoreWithPromotion,
        RecommendedStoreWithSixProducts
        ;

        companion object {
            fun of(viewType: Int): ViewType? {
                // SimilarStores is 0, RecommendedStoreWithPromotion is 1 and
                // RecommendedStoreWithSixProducts is 2; any other int gives null.
                return values().firstOrNull { it.ordinal == viewType }
            }
        }
    }

    class RecommendedStoreItem(
        val storeData: RecommendedStoreData
    ) : StoRecommendedStorePageItem() {
        /**
         * Recomputed on every read by asking storeData, so a change in that data can switch the
         * row between the promotion and six-product layouts.
         */
        override val viewType: ViewType
            get() = if (storeData.shouldDisplayAsPromotionWithTwoProducts()) {
                ViewType.RecommendedStoreWithPromotion
            } else {
                ViewType.RecommendedStoreWithSixProducts
            }
    }

    class SimilarStoresItem(
        val data: StoSimilarStoreData,
    ): StoRecommendedStorePageItem() {
        override val viewType: ViewType
            get() = ViewType.SimilarStores
    }

    /**
     * Declared on the base class, so both row kinds carry it; it starts false.
     */
    var isDirty = false
}
