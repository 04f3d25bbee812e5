/*
 * Renders a tappable row of coupon stamps: a fixed-width label, a wrapping flow of stamps, and a
 * trailing arrow. ShpCouponOfferSection sorts the offers once per input list with
 * getDisplayPriority, then hands each offer to ShpCouponOfferStamp. The stamp's colour and tag
 * come from two flags on each offer: whether it is a restricted type and whether it is a dual
 * promotion. The priority function and the stamp function test those flags in the same order, so
 * the sort groups offers by the same four looks the stamp draws. A light and a dark preview show
 * all eight flag and discount-kind combinations.
 */
package com.yahoo.mobile.client.android.ecshopping.composable

import android.content.Context
import android.content.res.Configuration.UI_MODE_NIGHT_NO
import android.content.res.Configuration.UI_MODE_NIGHT_YES
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpCoupon
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageSpecialOffer
import com.yahoo.mobile.client.android.ecshopping.ui.theme.ShpTheme
import com.yahoo.mobile.client.android.libs.ecmix.ui.theme.ecsuper_fuji_white
import java.util.Date

@ExperimentalLayoutApi
@Preview(name = "Light", showBackground = true, uiMode = UI_MODE_NIGHT_NO, widthDp = 375)
@Preview(name = "Dark", showBackground = true, uiMode = UI_MODE_NIGHT_YES, backgroundColor = 0xff101518, widthDp = 375)
@Composable
private fun PreviewShpCouponOfferSection() {
    // Builds a preview offer. The coupon type string follows the restricted flag. The rule type is
    // percentage-based whenever discountRate is non-null, and fixed-based otherwise.
    fun couponOffer(
        context: Context,
        restricted: Boolean = false,
        dualPromotion: Boolean = false,
        discountRate: String? = null,
        fixedDiscount: String? = null,
    ): ShpItemPageSpecialOffer.CouponOffer =
        ShpItemPageSpecialOffer.CouponOffer(
            context = context,
            coupon = ShpCoupon(
                type = if (restricted) "RESTRICTED" else "ACQUIRABLE",
                discountRule = ShpCoupon.DiscountRule(
                    fixed = fixedDiscount,
                    percentage = discountRate,
                    type = if (discountRate != null) ShpCoupon.DiscountRuleType.PERCENTAGE_BASED else ShpCoupon.DiscountRuleType.FIXED_BASED,
                ),
                acquireStartTime = Date(),
                discountTools = if (dualPromotion) listOf("CP", "PP") else null,
            ),
        )

    val context = LocalContext.current
    // Covers each pairing of the restricted and dual-promotion flags, once with a fixed discount
    // and once with a percentage discount, giving eight stamps.
    val couponOffers = listOf(
        couponOffer(context = context, restricted = true, fixedDiscount = "50.00"),
        couponOffer(context = context, dualPromotion = true, fixedDiscount = "50.00"),
        couponOffer(context = context, restricted = true, dualPromotion = true, fixedDiscount = "50.00"),
        couponOffer(context = context, fixedDiscount = "50.00"),
        couponOffer(context = context, restricted = true, discountRate = "15.00"),
        couponOffer(context = context, dualPromotion = true, discountRate = "15.00"),
        couponOffer(context = context, restricted = true, dualPromotion = true, discountRate = "15.00"),
        couponOffer(context = context, discountRate = "15.00"),
    )
    ShpTheme {
        ShpCouponOfferSection(
            couponOffers = couponOffers,
        )
    }
}

@ExperimentalLayoutApi
@Composable
fun ShpCouponOfferSection(
    couponOffers: List<ShpItemPageSpecialOffer.CouponOffer>,
    onClick: () -> Unit = {},
) {
    // The list is re-sorted only when the couponOffers key changes between recompositions.
    // sortedWith is stable, so offers with equal priority keep their input order. For example,
    // inputs with priorities 4, 0, 4, 1 come out as 0, 1, 4, 4, and the two 4s stay in their
    // original order.
    val sortedOffers = remember(couponOffers) {
        mutableStateOf(
            couponOffers.sortedWith { o1, o2 ->
                compareValues(o1.getDisplayPriority(), o2.getDisplayPriority())
            }
        )
    }

    // The whole row, including the label and the arrow, is one click target that calls onClick.
    Row(
        modifier = Modifier
            .background(ShpTheme.colors.shpBackgroundLevel2)
            .clickable { onClick() }
            .padding(start = 12.dp, top = 12.dp, end = 8.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = stringResource(id = R.string.shp_coupon_offer),
            modifier = Modifier.width(32.dp),
            color = ShpTheme.colors.shpTextTertiary,
            fontSize = 16.sp,
            textAlign = TextAlign.Center,
        )
        // weight(1f) gives the stamps all the width left after the 32dp label and the wrapped
        // arrow. Stamps that do not fit wrap onto further lines.
        FlowRow(
            modifier = Modifier
                .weight(1f)
                .padding(start = 12.dp, end = 8.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalArrangement = Arrangement.Top,
        ) {
            for (offer in sortedOffers.value) {
                // The 12dp bottom padding on each stamp acts as the gap between wrapped lines,
                // because the vertical arrangement adds no spacing of its own.
                Box(
                    modifier = Modifier
                        .padding(bottom = 12.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    ShpCouponOfferStamp(couponOffer = offer)
                }
            }
        }
        ShpArrowRight(
            modifier = Modifier.wrapContentWidth()
        )
    }
}

@Composable
private fun ShpCouponOfferStamp(
    couponOffer: ShpItemPageSpecialOffer.CouponOffer
) {
    val restricted = couponOffer.isRestrictedType
    val dualPromotion = couponOffer.isDualPromotion
    val discount = couponOffer.discountDesc

    // The restricted flag picks the colour: restricted offers use the VIP tag colour and the rest
    // use the primary tag colour. The dual-promotion tag takes precedence over the restricted tag.
    // Only an offer with neither flag gets a stamp with no tag.
    if (restricted && dualPromotion) {
        ShpCouponStamp(
            background = ShpTheme.colors.shpTagVip
        ) {
            ShpCouponStampText(text = discount, color = ShpTheme.colors.shpTagVip)
            Spacer(modifier = Modifier.width(2.dp))
            ShpCouponStampTag(text = "雙享", textColor = ecsuper_fuji_white, backgroundColor = ShpTheme.colors.shpTagVip)
        }
    } else if (!restricted && dualPromotion) {
        ShpCouponStamp(
            background = ShpTheme.colors.shpTagPrimary
        ) {
            ShpCouponStampText(text = discount, color = ShpTheme.colors.shpTagPrimary)
            Spacer(modifier = Modifier.width(2.dp))
            ShpCouponStampTag(text = "雙享", textColor = ecsuper_fuji_white, backgroundColor = ShpTheme.colors.shpTagPrimary)
        }
    } else if (restricted && !dualPromotion) {
        ShpCouponStamp(
            background = ShpTheme.colors.shpTagVip
        ) {
            ShpCouponStampText(text = discount, color = ShpTheme.colors.shpTagVip)
            Spacer(modifier = Modifier.width(2.dp))
            ShpCouponStampTag(text = "專屬", textColor = ecsuper_fuji_white, backgroundColor = ShpTheme.colors.shpTagVip)
        }
    }
    else {
        ShpCouponStamp(
            background = ShpTheme.colors.shpTagPrimary
        ) {
            ShpCouponStampText(text = discount, color = ShpTheme.colors.shpTagPrimary)
        }
    }
}

/**
 * Lower values sort first. Restricted dual-promotion offers come first, then plain dual-promotion
 * offers, then restricted-only offers, then offers with neither flag. Only the relative order of
 * these values matters to the sort.
 */
private fun ShpItemPageSpecialOffer.CouponOffer.getDisplayPriority(): Int {
    return if (this.isRestrictedType && this.isDualPromotion) 0
    else if (!this.isRestrictedType && this.isDualPromotion) 1
    else if (this.isRestrictedType && !this.isDualPromotion) 2
    else 4
}
