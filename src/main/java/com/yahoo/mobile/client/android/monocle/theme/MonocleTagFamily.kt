/*
 * Builds the full set of styles used for product tags from the context's theme. The tag family
 * style is found through R.attr.ymncTagFamily and read through the MonocleTagFamily styleable.
 * Each of its fifteen entries must name another style resource, which is turned into a
 * MonocleTagStyle that opens and reads its own typed array. All styles are resolved eagerly in the
 * constructor, so a missing entry fails construction rather than a later lookup.
 */
package com.yahoo.mobile.client.android.monocle.theme

import android.content.Context
import android.content.res.TypedArray
import androidx.annotation.StyleableRes
import androidx.core.content.res.getResourceIdOrThrow
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs
import com.yahoo.mobile.client.android.monocle.R

class MonocleTagFamily(
    private val context: Context
) {
    val giftTagStyle: MonocleTagStyle
    val giftWithPurchaseTagStyle: MonocleTagStyle
    val campaignTagStyle: MonocleTagStyle
    val flashSaleTagStyle: MonocleTagStyle
    val promotionTagStyle: MonocleTagStyle
    val bidTagStyle: MonocleTagStyle
    val buyTagStyle: MonocleTagStyle
    val couponCodeTagStyle: MonocleTagStyle
    val shippingCouponTagStyle: MonocleTagStyle
    val eventTagStyle: MonocleTagStyle
    val voucherDiscountStyle: MonocleTagStyle
    val lowPriceTagStyle: MonocleTagStyle
    val priceDownTagStyle: MonocleTagStyle
    val discountTagStyle: MonocleTagStyle
    val customTagStyle: MonocleTagStyle

    init {
        val styledAttrs = context.getStyledAttrs()
        val resId = styledAttrs.getResourceId(R.attr.ymncTagFamily)

        // This array is shared by all fifteen createTagStyle calls, which only read resource ids
        // from it, so it stays open until every style is built.
        val typedArray = styledAttrs.getAttributes(resId, R.styleable.MonocleTagFamily)
        try {
            giftTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncGiftTagStyle
                )
            giftWithPurchaseTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncGiftWithPurchaseTagStyle
                )
            campaignTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncCampaignTagStyle
                )
            flashSaleTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncFlashSaleTagStyle
                )
            promotionTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncPromotionTagStyle
                )
            bidTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncBidTagStyle
                )
            buyTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncBuyTagStyle
                )
            couponCodeTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncCouponCodeTagStyle
                )
            shippingCouponTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncShippingCouponTagStyle
                )
            eventTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncEventTagStyle
                )
            voucherDiscountStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncVoucherDiscountStyle
                )
            lowPriceTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncLowPriceTagStyle
                )
            priceDownTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncPriceDownTagStyle
                )
            discountTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncDiscountTagStyle
                )
            customTagStyle =
                createTagStyle(
                    typedArray,
                    R.styleable.MonocleTagFamily_ymncCustomTagStyle
                )
        } finally {
            // Recycled in finally so the array is released even when a missing entry throws
            // partway through, which leaves the object unconstructed.
            typedArray.recycle()
        }
    }

    /**
     * Resolves one entry of the family array to its style resource id and builds the style from
     * it; getResourceIdOrThrow throws IllegalArgumentException when the entry is undefined, so no
     * tag kind has a fallback style.
     */
    private fun createTagStyle(
        customTagTypedArray: TypedArray,
        @StyleableRes customTagStyleIndex: Int
    ): MonocleTagStyle = MonocleTagStyle(
        context, customTagTypedArray.getResourceIdOrThrow(customTagStyleIndex)
    )
}
