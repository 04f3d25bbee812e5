/*
 * Groups one presentation spec per part of a product item into a single immutable value, so code
 * that presents a product can take one object instead of many arguments.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

/**
 * Nine specs are required and fourteen are nullable with a null default. Because the defaulted
 * crossPropertySourceSpec comes before the required bottomActionSpec, callers must pass it or use
 * named arguments. As a data class, equality and copy() cover all twenty-three specs, so
 * copy(priceSpec = p) changes only the price spec.
 */
internal data class MNCProductPresentSpec constructor(
        val imageSpec: ProductImagePresentSpec,
        internal val titleSpec: ProductTitlePresentSpec,
        internal val restrictedMaskSpec: ProductRestrictedMaskPresentSpec,
        val maskSpec: ProductMaskPresentSpec,
        val priceSpec: ProductPricePresentSpec,
        val crossPropertySourceSpec: ProductCrossPropertySourcePresentSpec? = null,
        internal val bottomActionSpec: ProductBottomActionPresentSpec,
        internal val bottomInfoSpec: ProductBottomInfoPresentSpec,
        val adsSpec: ProductAdsPresentSpec,
        val tagListSpec: ProductTagListPresentSpec,
        val moreButtonSpec: ProductMoreButtonPresentSpec? = null,
        val subTitleSpec: ProductSubTitlePresentSpec? = null,
        val likeButtonSpec: ProductLikeButtonPresentSpec? = null,
        val likeCountSpec: ProductLikeCountPresentSpec? = null,
        val topTagSpec: ProductTopTagPresentSpec? = null,
        internal val topPromoImageSpec: ProductTopPromoImagePresentSpec? = null,
        internal val eventTagSpec: ProductEventTagPresentSpec? = null,
        internal val playButtonSpec: ProductPlayButtonPresentSpec? = null,
        internal val sourceButtonSpec: ProductSourceButtonPresentSpec? = null,
        internal val locationSpec: ProductLocationPresentSpec? = null,
        internal val ratingSpec: ProductRatingPresentSpec? = null,
        val bidCountSpec: ProductBidCountPresentSpec? = null,
        val timeLeftSpec: ProductTimeLeftPresentSpec? = null
)
