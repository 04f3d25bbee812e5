/*
 * Models the rows of a product detail page as a closed set of item classes, each holding the data
 * its row shows and reporting one fixed ViewType. The enum's ordinal can serve as an integer row
 * type, and ViewType.of turns it back into the enum, so reordering the enum entries changes those
 * integers. Every item also carries a mutable isDirty flag that callers set and clear; none of the
 * items here change it themselves.
 */
package com.yahoo.mobile.client.android.ecstore.models

import com.yahoo.mobile.client.android.libs.ecmix.ui.addons.ECSuperAddon

sealed class StoProductDetailPageItem {
    /**
     * marks the item as changed or needing reload
     */
    var isDirty = false

    /**
     * Each subclass returns a constant here, and each ViewType entry is used by exactly one
     * subclass, with DummySpaceItem as the only singleton.
     */
    abstract val viewType: ViewType

    enum class ViewType {
        ProductGallery,
        ProductInfo,
        MatchedPromotions,
        BankPromotions,
        RelatedInfo,
        Addons,
        ProductDetail,
        Review,
        RelatedCategories,
        RecommendedProducts,
        PolicyAnnouncement,
        DummySpace;

        companion object {
            /**
             * Does a linear search over the entries and returns null for an ordinal outside 0..11:
             * of(11) is DummySpace, while of(12) is null.
             */
            fun of(ordinal: Int) = values().find { it.ordinal == ordinal }
        }
    }

    class ProductGalleryItem(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductGallery
    }

    class ProductInfoItem(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductInfo
    }

    class PolicyAnnouncementItem(
        val policies: List<PolicyAnnouncement>
    ) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.PolicyAnnouncement
    }

    class MatchedPromotionsItem(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.MatchedPromotions
    }

    class BankPromotionsItem(val bankPromotions: BankPromotions) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.BankPromotions
    }

    class RelatedInfoItem(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.RelatedInfo
    }

    class AddonsItem(val addons: List<ECSuperAddon>) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Addons
    }

    class ProductDetailItem(
        val productId: String,
        val itemPage: ItemPageProduct
    ) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.ProductDetail
    }

    class ReviewItem(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Review
    }

    class RelatedCategories(val itemPage: ItemPageProduct) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.RelatedCategories
    }

    class RecommendedProductsItem(
        val itemPage: ItemPageProduct,
        val products: List<SearchSdkProduct>
    ) : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.RecommendedProducts
    }

    /**
     * As an object, this is one shared instance, so its isDirty flag is also shared: marking it
     * dirty in one place is seen wherever it is used.
     */
    object DummySpaceItem : StoProductDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.DummySpace
    }
}
