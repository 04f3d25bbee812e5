/*
 * Turns store promotion models (coupons, point events, promotions, code campaigns and
 * shipping-code campaigns) into PromotionCardView.Data for display. Each public create overload
 * picks a card style resource and a list of TagStyle objects built by the private tag helpers from
 * the factory's Context. It also fills title, content and duration texts through string() with
 * values read from the model. Only the coupon overload can return null: it routes single-receive
 * coupons by their issue and receive state, gives price-constraint coupons a fixed layout, and
 * returns no card for anything else. Dates use a month-day pattern for a price-constraint start
 * and a year-month-day-hour-minute pattern everywhere else.
 */
package com.yahoo.mobile.client.android.ecstore.ui.coupon

import android.content.Context

import com.yahoo.mobile.client.android.ecstore.collection.StoCollectionManager
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.models.StoStoreSellerPage
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperDateFormatPattern
import com.yahoo.mobile.client.android.libs.ecmix.time.ECSuperInstant
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.PromotionCardView
import com.yahoo.mobile.client.android.libs.ecmix.ui.tag.TagStyle
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string

/**
 * The Context is used only to read tag style attributes, and every card gets newly built TagStyle
 * objects, so no two cards share a tag instance.
 */
class StoCouponSpecFactory(private val context: Context) {
    /**
     * The empty flag selects the Empty variant of the coupon tag style; callers pass true only for
     * a fully issued single-receive coupon.
     */
    private fun createCouponTagStyle(empty: Boolean): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                if (empty) R.style.Tag_ECStore_Coupon_Empty else R.style.Tag_ECStore_Coupon
            )
        }
    }

    /**
     * Same empty or normal switch as the coupon tag, and always paired with it on coupon cards;
     * point event cards always use the normal variant.
     */
    private fun createShopNotLimitTagStyle(empty: Boolean): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                if (empty) R.style.Tag_ECStore_ShopNoLimit_Empty else R.style.Tag_ECStore_ShopNoLimit
            )
        }
    }

    /**
     * Unlike the shipping-code tag, this leaves the tag text as the style resource defines it.
     */
    private fun createCodeTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                R.style.Tag_ECStore_Code
            )
        }
    }

    /**
     * Reuses the code tag style, but the label is assigned after the style attributes are read, so
     * the given code is the text left on the tag.
     */
    private fun createShipCodeTagStyle(code: String): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                R.style.Tag_ECStore_Code
            )

            text = code
        }
    }

    private fun createPointTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                R.style.Tag_ECStore_Point
            )
        }
    }

    private fun createPromoTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(
                context,
                R.style.Tag_ECStore_Promo
            )
        }
    }

    /**
     * The formatted discount becomes the title, and the content string receives the shopping
     * price, the money and the validity start as month-day, each replaced by an empty string when
     * missing. The duration uses the validity end time, and null is passed as its argument when
     * that time cannot be parsed.
     */
    private fun createPriceConstraintCoupon(coupon: Coupon): PromotionCardView.Data {
        val discount = coupon.formatMoney()
        val title = string(
            R.string.sto_price_constraint_coupon_content,
            coupon.shoppingPrice.orEmpty(),
            coupon.money.orEmpty(),
            coupon.parseValidityStartTime()?.format(ECSuperDateFormatPattern.MM_DD).orEmpty()
        )
        val subtitle = string(
            R.string.sto_activated_until,
            coupon.parseValidityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
        )

        return PromotionCardView.Data(
            title = discount,
            tags = listOf(
                createCouponTagStyle(false),
                createShopNotLimitTagStyle(false)
            ),
            content = title,
            duration = subtitle,
            style = R.style.Widget_ECStoreStyle_PromotionCard_PriceConstraint,
        )
    }

    /**
     * Gives four outcomes, or null. A fully issued coupon gets the empty style with its activity
     * end. A received coupon gets the pending style before its validity start and the received
     * style after it. Any other coupon gets the plain receivable card. For example, a received
     * coupon whose validity starts tomorrow shows the pending card with tomorrow's start time.
     */
    private fun createSingleReceiveCoupon(coupon: Coupon): PromotionCardView.Data? {
        // The activity id is needed for the receive lookup, so a coupon without one yields no card
        // at all, even when it is fully issued.
        val couponActivityId = coupon.activityId ?: return null
        // The fully issued check comes before the receive check, so a coupon the user already
        // holds still shows the empty card once all copies are issued.
        if (coupon.isAllIssued) {
            return PromotionCardView.Data(
                title = coupon.formatMoney(),
                tags = listOf(
                    createCouponTagStyle(true),
                    createShopNotLimitTagStyle(true)
                ),
                content = string(R.string.sto_all_issued),
                duration = string(
                    R.string.sto_receivable_until,
                    coupon.parseActivityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
                ),
                style = R.style.Widget_ECStoreStyle_PromotionCard_SingleReceive_Empty
            )
        } else if (StoCollectionManager.isCouponReceived(couponActivityId)) {
            // A received coupon whose validity start cannot be parsed yields null.
            // StoPromotionItemSpecFactory turns that null into an error.
            val startTime = coupon.parseValidityStartTime() ?: return null
            // The comparison is strict, so at the exact start instant the coupon already counts as
            // activated and takes the received branch.
            return if (ECSuperInstant.now().isBefore(startTime)) {
                PromotionCardView.Data(
                    title = coupon.formatMoney(),
                    tags = listOf(
                        createCouponTagStyle(false),
                        createShopNotLimitTagStyle(false)
                    ),
                    content = string(R.string.sto_discount_right_now),
                    duration = string(
                        R.string.sto_pending_activated_until,
                        startTime.format(ECSuperDateFormatPattern.YMD_HM)
                    ),
                    style = R.style.Widget_ECStoreStyle_PromotionCard_SingleReceive_PendingActivated
                )
            } else {
                PromotionCardView.Data(
                    title = coupon.formatMoney(),
                    tags = listOf(
                        createCouponTagStyle(false),
                        createShopNotLimitTagStyle(false)
                    ),
                    content = string(R.string.sto_discount_right_now),
                    duration = string(
                        R.string.sto_activated_until,
                        coupon.parseValidityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
                    ),
                    style = R.style.Widget_ECStoreStyle_PromotionCard_SingleReceive_Received
                )
            }
        } else {
            // Not yet received: the texts match the received-and-active card, and only the style
            // resource differs.
            return PromotionCardView.Data(
                title = coupon.formatMoney(),
                tags = listOf(
                    createCouponTagStyle(false),
                    createShopNotLimitTagStyle(false)
                ),
                content = string(R.string.sto_discount_right_now),
                duration = string(
                    R.string.sto_activated_until,
                    coupon.parseValidityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
                ),
                style = R.style.Widget_ECStoreStyle_PromotionCard_SingleReceive
            )
        }
    }

    /**
     * Single-receive is tested first, so a coupon flagged both ways gets the single-receive card;
     * a coupon with neither flag yields null.
     */
    fun create(coupon: Coupon): PromotionCardView.Data? {
        return when {
            coupon.isSingleReceive -> createSingleReceiveCoupon(coupon)
            coupon.isPriceConstrain -> createPriceConstraintCoupon(coupon)
            else -> null
        }
    }

    /**
     * The point tag is paired with the non-empty shop tag, and the point rule is passed as the
     * content string's argument.
     */
    fun create(point: StoStoreSellerPage.PointEvent): PromotionCardView.Data {
        return PromotionCardView.Data(
            title = point.discountDescription.orEmpty(),
            tags = listOf(
                createPointTagStyle(),
                createShopNotLimitTagStyle(false)
            ),
            content = string(
                R.string.sto_point_event_content,
                point.rule,
            ),
            duration = string(
                R.string.sto_event_until,
                point.parseActivityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
            ),
            style = R.style.Widget_ECStoreStyle_PromotionCard_PointEvent,
        )
    }

    /**
     * The promotion carries only the promo tag, and its description is shown as-is rather than
     * through a format string.
     */
    fun create(promotion: StoStoreSellerPage.Promos.Promotion): PromotionCardView.Data {
        return PromotionCardView.Data(
            title = promotion.promotionShortString.orEmpty(),
            tags = listOf(
                createPromoTagStyle()
            ),
            content = promotion.description.orEmpty(),
            duration = string(
                R.string.sto_event_until,
                promotion.parseActivityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
            ),
            style = R.style.Widget_ECStoreStyle_PromotionCard_Promo,
        )
    }

    /**
     * The campaign code goes into the content string, while the tag keeps the plain code style
     * text.
     */
    fun create(campaign: StoStoreSellerPage.Codes.Campaign): PromotionCardView.Data {
        return PromotionCardView.Data(
            title = campaign.discountDescription.orEmpty(),
            tags = listOf(
                createCodeTagStyle()
            ),
            content = string(
                R.string.sto_code_campaign_content,
                campaign.code
            ),
            duration = string(
                R.string.sto_event_until,
                campaign.parseActivityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
            ),
            style = R.style.Widget_ECStoreStyle_PromotionCard_Code,
        )
    }

    /**
     * The tag label is the first entry of campaign.tags, or an empty string when the list is null
     * or empty.
     */
    fun create(campaign: StoStoreSellerPage.ShipCodes.Campaign): PromotionCardView.Data {
        return PromotionCardView.Data(
            title = campaign.discountDescription.orEmpty(),
            tags = listOf(
                createShipCodeTagStyle(campaign.tags?.firstOrNull().orEmpty())
            ),
            content = string(
                R.string.sto_ship_code_campaign_content,
                campaign.code
            ),
            duration = string(
                R.string.sto_event_until,
                campaign.parseActivityEndTime()?.format(ECSuperDateFormatPattern.YMD_HM)
            ),
            style = R.style.Widget_ECStoreStyle_PromotionCard_ShipCode,
        )
    }
}
