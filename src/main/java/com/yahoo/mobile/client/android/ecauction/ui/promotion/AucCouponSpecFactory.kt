/*
 * Builds the PromotionCardView.Data that a promotion card shows, from either an AucPromotion or a
 * Campaign. Each create overload fills in a title, tag styles, content text, a date-range string
 * and a card style. Where a model field is null, it puts in an empty string. Tag styles are built
 * fresh on every call by reading a style resource through the Context the factory holds.
 */
package com.yahoo.mobile.client.android.ecauction.ui.promotion

import android.content.Context
import com.yahoo.mobile.client.android.ecauction.core.R
import com.yahoo.mobile.client.android.ecauction.models.AucPromotion
import com.yahoo.mobile.client.android.ecauction.models.Campaign
import com.yahoo.mobile.client.android.ecauction.util.getDiscountDescription
import com.yahoo.mobile.client.android.ecauction.util.getDurationDescription
import com.yahoo.mobile.client.android.ecauction.util.getTimeString
import com.yahoo.mobile.client.android.libs.ecmix.ui.promotioncardview.PromotionCardView
import com.yahoo.mobile.client.android.libs.ecmix.ui.tag.TagStyle
import org.threeten.bp.format.DateTimeFormatter

class AucCouponSpecFactory(private val context: Context) {

    /**
     * Each tag-style builder returns a new TagStyle filled from one style resource. Nothing is
     * cached, so every card gets its own instance.
     */
    private fun createCodeTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(context, R.style.Tag_ECAuction_Code)
        }
    }

    private fun createFanTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(context, R.style.Tag_ECAuction_Fan)
        }
    }

    private fun createShopNotLimitTagStyle(): TagStyle {
        return TagStyle().apply {
            readStyledAttributes(context, R.style.Tag_ECAuction_ShopNoLimit)
        }
    }

    /**
     * A promotion card always carries exactly one tag, the shop-no-limit style. Its duration uses
     * a yyyy/MM/dd formatter, with "~" passed as the interval symbol.
     */
    fun create(promotion: AucPromotion): PromotionCardView.Data {
        return PromotionCardView.Data(
            title = promotion.title ?: "",
            tags = listOf(
                createShopNotLimitTagStyle(),
            ),
            content = promotion.getDiscountDescription(),
            duration = promotion.getDurationDescription(
                intervalSymbol = "~",
                dateTimeFormatter = DateTimeFormatter.ofPattern("yyyy/MM/dd"),
            ),
            style = R.style.Widget_ECAuction_PromotionCard_Promotion,
        )
    }

    fun create(campaign: Campaign): PromotionCardView.Data {
        // A null isForFans counts as false, so the fan tag appears only when the flag is true.
        // listOfNotNull drops the null placeholder, which leaves the code tag alone or the code
        // tag followed by the fan tag.
        val fan = campaign.isForFans ?: false
        return PromotionCardView.Data(
            title = campaign.title ?: "",
            tags = listOfNotNull(
                createCodeTagStyle(),
                if (fan) createFanTagStyle() else null
            ),
            content = campaign.description ?: "",
            duration = campaign.getTimeString(
                intervalSymbol = "~",
                format = "yyyy/MM/dd",
            ) ?: "",
            style = R.style.Widget_ECAuction_PromotionCard_Campaign,
        )
    }
}
