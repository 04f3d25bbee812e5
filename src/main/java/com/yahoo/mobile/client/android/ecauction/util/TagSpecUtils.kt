/*
 * Builds ready-made Tag.Spec label styles for the auction app as extension functions on Context,
 * so each one can resolve color and string resources from the caller's context. Each function
 * creates a fresh Tag.SpecBuilder, sets a style (filled, hollow or border), text and fill or
 * border colors, and ends with build(), so no state is shared between calls. Colors come from
 * resources through ContextCompat.getColor or the imported color extension, apart from the fixed
 * Color.WHITE fills. The JvmName annotation exposes these functions to Java as static methods of a
 * class named TagSpecUtils.
 */
@file:JvmName("TagSpecUtils")

package com.yahoo.mobile.client.android.ecauction.util

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.ECOrder
import com.yahoo.mobile.client.android.libs.mango.Tag
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.color

/**
 * Parses traceCode with ECOrder.AdTrace.from and uses the result twice: its type picks the fill
 * color and its content becomes the label text. The tag is always large, filled and has white
 * text, so only the fill changes between trace types.
 */
fun Context.getAdTraceTypeTagSpec(traceCode: String): Tag.Spec {
    val adTrace = ECOrder.AdTrace.from(traceCode)
    // BCST, LIVE and SOCIALDD share the same blue fill. Any type not listed here, including values
    // added to AdTraceType later, falls to the else branch and gets auc_white as the fill.
    val colorId = when (adTrace.type) {
        ECOrder.AdTraceType.MOBILE -> R.color.auc_palette_greeny_blue
        ECOrder.AdTraceType.SEARCH -> R.color.auc_palette_pink_red
        ECOrder.AdTraceType.FP -> R.color.auc_palette_tangerine
        ECOrder.AdTraceType.BCST -> R.color.auc_palette_blue
        ECOrder.AdTraceType.LIVE -> R.color.auc_palette_blue
        ECOrder.AdTraceType.SOCIALDD -> R.color.auc_palette_blue
        else -> R.color.auc_white
    }
    return Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, colorId))
        .setSize(Tag.TagSize.SIZE_LARGE)
        .setText(adTrace.content)
        .build()
}

/**
 * Hollow style that sets only a text color and no border color, unlike the booth promotion tags
 * below, which set both.
 */
fun Context.getBidTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_HOLLOW)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_bid))
        .setText(R.string.auc_product_item_type_bid)
        .build()

/**
 * The orange is resolved once and reused for the text and the border so both always match. The
 * label text is the same string as getCupidCampaignConstrainPromoTagSpec, but here it uses the
 * hollow orange style rather than the bordered promotion style.
 */
fun Context.getBoothMainPagePromotionCampaignTagSpec() =
    color(R.color.auc_new_booth_promotion_orange).let { color ->
        Tag.SpecBuilder(this)
            .setStyle(Tag.TagStyle.STYLE_HOLLOW)
            .setTextColor(color)
            .setBorderColor(color)
            .setText(R.string.auc_product_item_promo_target_cupid_campaign)
            .build()
    }

/**
 * The filled variant of the booth promotion tags, with white text on the same orange that the
 * hollow booth tags use for their outline.
 */
fun Context.getBoothMainPagePromotionFanTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(color(R.color.auc_white))
        .setFilledColor(color(R.color.auc_new_booth_promotion_orange))
        .setText(R.string.auc_booth_main_page_promotion_fan)
        .build()

/**
 * Same hollow orange construction as getBoothMainPagePromotionCampaignTagSpec, differing only in
 * the seller promotion text.
 */
fun Context.getBoothMainPagePromotionUserTagSpec() =
    color(R.color.auc_new_booth_promotion_orange).let { color ->
        Tag.SpecBuilder(this)
            .setStyle(Tag.TagStyle.STYLE_HOLLOW)
            .setTextColor(color)
            .setBorderColor(color)
            .setText(R.string.auc_product_item_promo_target_seller_promotion)
            .build()
    }

/**
 * Border style with auc_tag_promotion for both text and border and a fixed Color.WHITE fill;
 * getProductPromotionConstraintPromoTagSpec, getSellerPromotionConstrainPromoTagSpec and
 * getShipmentCampaignConstrainPromoTagSpec repeat this pattern with different text.
 */
fun Context.getCupidCampaignConstrainPromoTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_BORDER)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setBorderColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setFilledColor(Color.WHITE)
        .setText(R.string.auc_product_item_promo_target_cupid_campaign)
        .build()

fun Context.getDirectBuyTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_HOLLOW)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_direct_buy))
        .setText(R.string.auc_product_item_type_direct_buy)
        .build()

/**
 * The only tag here besides the ad trace tag whose text is passed in by the caller; it is small,
 * with main text color on a yellow fill.
 */
fun Context.getFlashSaleProductItemTagSpec(tagText: String): Tag.Spec =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.text_main))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_yellow))
        .setSize(Tag.TagSize.SIZE_SMALL)
        .setText(tagText)
        .build()

/**
 * Adds the truck drawable through setTagDrawableId along with the filled white-on-promotion
 * colors.
 */
fun Context.getFreeShippingTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_tag_promotion_bg))
        .setTagDrawableId(R.drawable.auc_icon_truck)
        .setText(R.string.auc_free_shipping_promo_tag)
        .build()

/**
 * Sets no text, so only the colors distinguish it from getLandingPagePrismTopPopularItemRankTag:
 * white text on half-transparent black here, dark text on yellow there.
 */
fun Context.getLandingPagePrismCommonPopularItemRankTag() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_transparent_50_black))
        .build()

fun Context.getLandingPagePrismTopPopularItemRankTag() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_text_dark))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_yellow))
        .build()

/**
 * The four metro express state tags share one construction; this one and the ETA and
 * ticket-created tags use the orange fill.
 */
fun Context.getMetroExpressStateDeliveredTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_my_order_detail_metro_express_tag_fill_color_orange))
        .setText(R.string.auc_my_order_detail_shipping_info_metro_express_process_state_delivered)
        .build()

fun Context.getMetroExpressStateETATagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_my_order_detail_metro_express_tag_fill_color_orange))
        .setText(R.string.auc_my_order_detail_shipping_info_metro_express_process_state_eta)
        .build()

fun Context.getMetroExpressStateTicketCreatedTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_my_order_detail_metro_express_tag_fill_color_orange))
        .setText(R.string.auc_my_order_detail_shipping_info_metro_express_process_state_ticket_created)
        .build()

/**
 * The only metro express state that uses the gray fill color instead of orange.
 */
fun Context.getMetroExpressStateWaitToRegisterTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_white))
        .setFilledColor(ContextCompat.getColor(this, R.color.auc_my_order_detail_metro_express_tag_fill_color_gray))
        .setText(R.string.auc_my_order_detail_shipping_info_metro_express_process_state_wait_for_registering)
        .build()

/**
 * Same border pattern as getCupidCampaignConstrainPromoTagSpec, with product promotion text.
 */
fun Context.getProductPromotionConstraintPromoTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_BORDER)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setBorderColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setFilledColor(Color.WHITE)
        .setText(R.string.auc_product_item_promo_target_product_promotion)
        .build()

fun Context.getSellerPromotionConstrainPromoTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_BORDER)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setBorderColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setFilledColor(Color.WHITE)
        .setText(R.string.auc_product_item_promo_target_seller_promotion)
        .build()

fun Context.getShipmentCampaignConstrainPromoTagSpec() =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_BORDER)
        .setTextColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setBorderColor(ContextCompat.getColor(this, R.color.auc_tag_promotion))
        .setFilledColor(Color.WHITE)
        .setText(R.string.auc_product_item_promo_target_shipment_promotion)
        .build()

/**
 * Its colors come from the ecmix base library's R, written out fully because the imported R refers
 * to the core module's resources, while the text still comes from the core R.
 */
fun Context.getShoppingTagSpec(): Tag.Spec =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_fuji_starfish))
        .setFilledColor(ContextCompat.getColor(this, com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_starfish_10))
        .setText(R.string.auc_live_property_shopping)
        .build()

/**
 * Built the same way as getShoppingTagSpec, with the store color pair from the ecmix base R and
 * the store label text.
 */
fun Context.getStoreTagSpec(): Tag.Spec =
    Tag.SpecBuilder(this)
        .setStyle(Tag.TagStyle.STYLE_FILLED)
        .setTextColor(ContextCompat.getColor(this, com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_str_text))
        .setFilledColor(ContextCompat.getColor(this, com.yahoo.mobile.client.android.libs.ecmix.base.R.color.ecsuper_str_10))
        .setText(R.string.auc_live_property_store)
        .build()
