/*
 * Models the rows of a topic detail list as a sealed hierarchy: a header, recommended categories,
 * section titles, products and a no-result card. Each row returns a ViewType whose ordinal is the
 * integer view type.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoTopicDetailPageItem {

    var isDirty = false

    abstract fun getViewType(): ViewType

    enum class ViewType {
        Header,
        RecommendedCategories,
        SectionTitle,
        ProductItem,
        NoResultCard;

        companion object {
            /**
             * Maps an ordinal back: of(4) gives NoResultCard, and values outside 0..4 give null.
             */
            fun of(viewType: Int): ViewType? = values().firstOrNull { v -> v.ordinal == viewType }
        }
    }

    class Header(val topicDetail: TopicDetails): StoTopicDetailPageItem() {
        override fun getViewType(): ViewType = ViewType.Header
    }
    class RecommendedCategories(val categories: List<TopicCategory>): StoTopicDetailPageItem() {
        override fun getViewType(): ViewType = ViewType.RecommendedCategories
    }
    class SectionTitle(val title: String): StoTopicDetailPageItem() {
        override fun getViewType(): ViewType = ViewType.SectionTitle
    }
    class ProductItem(val product: ECProduct): StoTopicDetailPageItem() {
        override fun getViewType(): ViewType = ViewType.ProductItem
        /**
         * Rows match on product ID alone, even when other product fields differ.
         */
        fun areContentsTheSame(other: ProductItem): Boolean {
            return this.product.productId == other.product.productId
        }
    }
    /**
     * A single object, so every use shares one instance and one isDirty flag.
     */
    object NoResultCard: StoTopicDetailPageItem() {
        override fun getViewType(): ViewType = ViewType.NoResultCard
    }
}
