package com.yahoo.mobile.client.android.monocle.adapter.presenter

/**
 * Nine specs are required; the rest default to null and may be left out. Since
 * crossPropertySourceSpec has a default but comes before required parameters, a caller that omits
 * it must pass bottomActionSpec and later arguments by name. Equality and copy() cover every spec.
 */
data class MNCProductPresentSpec constructor(
        val imageSpec: ProductImagePresentSpec,
        val titleSpec: ProductTitlePresentSpec,
        val restrictedMaskSpec: ProductRestrictedMaskPresentSpec,
        val maskSpec: ProductMaskPresentSpec,
        val priceSpec: ProductPricePresentSpec,
        val crossPropertySourceSpec: ProductCrossPropertySourcePresentSpec? = null,
        val bottomActionSpec: ProductBottomActionPresentSpec,
        val bottomInfoSpec: ProductBottomInfoPresentSpec,
        val adsSpec: ProductAdsPresentSpec,
        val tagListSpec: ProductTagListPresentSpec,
        val moreButtonSpec: ProductMoreButtonPresentSpec? = null,
        val subTitleSpec: ProductSubTitlePresentSpec? = null,
        val likeButtonSpec: ProductLikeButtonPresentSpec? = null,
        val likeCountSpec: ProductLikeCountPresentSpec? = null,
        val topTagSpec: ProductTopTagPresentSpec? = null,
        val topPromoImageSpec: ProductTopPromoImagePresentSpec? = null,
        val eventTagSpec: ProductEventTagPresentSpec? = null,
        val playButtonSpec: ProductPlayButtonPresentSpec? = null,
        val sourceButtonSpec: ProductSourceButtonPresentSpec? = null,
        val locationSpec: ProductLocationPresentSpec? = null,
        val ratingSpec: ProductRatingPresentSpec? = null,
        val bidCountSpec: ProductBidCountPresentSpec? = null,
        val timeLeftSpec: ProductTimeLeftPresentSpec? = null
)
