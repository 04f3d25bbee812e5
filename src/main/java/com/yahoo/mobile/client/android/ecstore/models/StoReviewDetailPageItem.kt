/*
 * Models the rows of a review detail list as a sealed hierarchy of images, the review, comments
 * and the product. Each row reports a ViewType whose ordinal serves as the integer view type, and
 * ViewType.of turns it back.
 */
package com.yahoo.mobile.client.android.ecstore.models

sealed class StoReviewDetailPageItem {

    var isDirty = false

    abstract val viewType: ViewType

    enum class ViewType {
        Images,
        Review,
        Comment,
        Product;

        companion object {
            /**
             * Reverses the ordinal: of(1) gives Review, and any int outside 0..3 gives null
             * instead of throwing.
             */
            fun of(viewType: Int): ViewType? = values().firstOrNull { v -> v.ordinal == viewType }
        }
    }

    class ImagesItem(
            val images: MyReview.ECReviewImages
    ): StoReviewDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Images
    }

    class ReviewItem(val review: MyReview): StoReviewDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Review
    }

    class CommentItem(val comment: ProductComment): StoReviewDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Comment

        /**
         * Compares with ProductComment's own equality rather than by reference.
         */
        fun areContentsTheSame(other: CommentItem): Boolean {
            return this.comment == other.comment
        }
    }

    class ProductItem(
            val productDetail: ECProductDetails
    ): StoReviewDetailPageItem() {
        override val viewType: ViewType
            get() = ViewType.Product
    }
}
