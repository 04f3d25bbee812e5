/*
 * Resolves, once at construction, which parts of a product item are shown and how its image is
 * laid out, for either the grid or the list display mode. The mode selects an item style resource
 * from the context's theme attributes. Every flag, the image ratio string and the scale type are
 * then read from that style through the MonocleItem styleable. Each attribute is required, so a
 * style that omits any of them makes construction throw, and the typed array is recycled either
 * way.
 */
package com.yahoo.mobile.client.android.monocle.theme

import android.content.Context
import android.widget.ImageView.ScaleType
import androidx.core.content.res.getBooleanOrThrow
import androidx.core.content.res.getIntOrThrow
import androidx.core.content.res.getStringOrThrow
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCDisplayMode

class MonocleItemStyle(
    context: Context,
    val displayMode: MNCDisplayMode
) {

    val showPlayButton: Boolean
    val showPriorityTag: Boolean
    val showLocationTag: Boolean
    val showPromoTag: Boolean
    val showSubTitle: Boolean
    val showStoreBadge: Boolean
    val showStoreRating: Boolean
    val showRatingStar: Boolean
    val showRatingCount: Boolean
    val showSimilarButton: Boolean
    val showAddToCartButton: Boolean
    val showLikeButton: Boolean
    val showLikeCount: Boolean
    val showBidCount: Boolean
    val showSoldOutAction: Boolean
    val showSourceButton: Boolean
    val showProductSource: Boolean
    val showCrossPropertySource: Boolean
    val showTimeLeft: Boolean
    val showSoldQuantity: Boolean
    val showMultiImages: Boolean
    val showTopTag: Boolean
    val showPromoImage: Boolean
    val showEventTag: Boolean
    val imageDimensionRatio: String
    val imageScaleType: ScaleType

    init {
        val styledAttrs = context.getStyledAttrs()
        // The when covers both display modes with no fallback, so adding a mode means adding its
        // style attribute here.
        val resId = when (displayMode) {
            MNCDisplayMode.Grid -> styledAttrs.getResourceId(R.attr.ymncGridItemStyle)
            MNCDisplayMode.List -> styledAttrs.getResourceId(R.attr.ymncListItemStyle)
        }

        // All reads are bound to this typed array and must finish before the finally block
        // recycles it.
        val typedArray = styledAttrs.getAttributes(resId, R.styleable.MonocleItem)
        with(typedArray) {
            try {
                // getBooleanOrThrow throws IllegalArgumentException when the style leaves the
                // attribute undefined, so no flag has a default.
                showPlayButton = getBooleanOrThrow(R.styleable.MonocleItem_ymncPlayButton)
                showPriorityTag = getBooleanOrThrow(R.styleable.MonocleItem_ymncPriorityTag)
                showLocationTag = getBooleanOrThrow(R.styleable.MonocleItem_ymncLocationTag)
                showPromoTag = getBooleanOrThrow(R.styleable.MonocleItem_ymncPromoTag)
                showSubTitle = getBooleanOrThrow(R.styleable.MonocleItem_ymncSubTitle)
                showStoreBadge = getBooleanOrThrow(R.styleable.MonocleItem_ymncStoreBadge)
                showStoreRating = getBooleanOrThrow(R.styleable.MonocleItem_ymncStoreRating)
                showRatingStar = getBooleanOrThrow(R.styleable.MonocleItem_ymncRatingStar)
                showRatingCount = getBooleanOrThrow(R.styleable.MonocleItem_ymncRatingCount)
                showSimilarButton = getBooleanOrThrow(R.styleable.MonocleItem_ymncShowSimilarButton)
                showAddToCartButton =
                    getBooleanOrThrow(R.styleable.MonocleItem_ymncShowAddToCartButton)
                showLikeButton = getBooleanOrThrow(R.styleable.MonocleItem_ymncLikeButton)
                showLikeCount = getBooleanOrThrow(R.styleable.MonocleItem_ymncLikeCount)
                showBidCount = getBooleanOrThrow(R.styleable.MonocleItem_ymncBidCount)
                // Property and attribute names do not always match: showSoldOutAction comes from
                // ymncMoreButton, showSoldQuantity from ymncInfoTxt, showTopTag from ymncTopImgTag
                // and showPromoImage from ymncTopImgPromo.
                showSoldOutAction = getBooleanOrThrow(R.styleable.MonocleItem_ymncMoreButton)
                showSourceButton = getBooleanOrThrow(R.styleable.MonocleItem_ymncSourceButton)
                showProductSource = getBooleanOrThrow(R.styleable.MonocleItem_ymncProductSource)
                showCrossPropertySource =
                    getBooleanOrThrow(R.styleable.MonocleItem_ymncCrossPropertySource)
                showTimeLeft = getBooleanOrThrow(R.styleable.MonocleItem_ymncTimeLeft)
                showSoldQuantity = getBooleanOrThrow(R.styleable.MonocleItem_ymncInfoTxt)
                showMultiImages = getBooleanOrThrow(R.styleable.MonocleItem_ymncShowMultiImages)
                showTopTag = getBooleanOrThrow(R.styleable.MonocleItem_ymncTopImgTag)
                showPromoImage = getBooleanOrThrow(R.styleable.MonocleItem_ymncTopImgPromo)
                showEventTag = getBooleanOrThrow(R.styleable.MonocleItem_ymncEventTag)
                imageDimensionRatio = getStringOrThrow(R.styleable.MonocleItem_ymncImageRatio)
                val scaleTypeInt = getIntOrThrow(R.styleable.MonocleItem_android_scaleType)
                // The stored int is used as an index into ScaleType.values(), so it must lie
                // between 0 and the enum's last ordinal; for example 6 selects CENTER_CROP, while
                // a value past the end throws ArrayIndexOutOfBoundsException.
                imageScaleType = ScaleType.values()[scaleTypeInt]
            } finally {
                recycle()
            }
        }
    }
}
