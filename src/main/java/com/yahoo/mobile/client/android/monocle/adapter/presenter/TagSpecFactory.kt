package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.monocle.theme.MonocleTagFamily
import com.yahoo.mobile.client.android.monocle.theme.MonocleTagStyle

/**
 * Builds the [TagSpec] of each product tag from the tag styles of the theme's tag family. Tags
 * with a fixed wording take the style's text; the others take the text they are given.
 */
class TagSpecFactory(private val tagFamily: MonocleTagFamily) {

    fun createEventTag(text: String): TagSpec = create(tagFamily.eventTagStyle, text)

    fun createLowPriceTag(): TagSpec = create(tagFamily.lowPriceTagStyle)

    fun createFlashSaleTag(): TagSpec = create(tagFamily.flashSaleTagStyle)

    fun createPromotionTag(): TagSpec = create(tagFamily.promotionTagStyle)

    fun createCampaignTag(): TagSpec = create(tagFamily.campaignTagStyle)

    fun createGiftWithPurchaseTag(): TagSpec = create(tagFamily.giftWithPurchaseTagStyle)

    fun createGiftTag(): TagSpec = create(tagFamily.giftTagStyle)

    fun createCustomTag(text: String): TagSpec = create(tagFamily.customTagStyle, text)

    fun createShippingCouponTag(): TagSpec = create(tagFamily.shippingCouponTagStyle)

    fun createCouponCodeTag(): TagSpec = create(tagFamily.couponCodeTagStyle)

    fun createDiscountTag(text: String): TagSpec = create(tagFamily.discountTagStyle, text)

    private fun create(style: MonocleTagStyle, text: String = style.text): TagSpec = TagSpec(
        style = style.shape,
        textColor = style.textColor,
        text = text,
        drawableId = style.icon,
        filledColor = style.filledColor
    )
}
