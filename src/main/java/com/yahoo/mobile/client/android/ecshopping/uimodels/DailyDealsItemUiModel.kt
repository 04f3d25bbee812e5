/*
 * Builds and carries one daily deal product cell. fromDataModel turns a DailyDealProduct into
 * display-ready strings, flags and a tag drawable id, and uses the context's string resources for
 * fallbacks. The model is Parcelable: the secondary constructor reads fields in the same order
 * writeToParcel writes them, and CREATOR both creates instances from parcels and hosts
 * fromDataModel. Its id is the product id, and change payloads come from ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.yahoo.mobile.client.android.ecshopping.ECShoppingApplication
import com.yahoo.mobile.client.android.ecshopping.constant.ECConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.DailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.DealPromotionType
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.styledAttrs

class DailyDealsItemUiModel()
    : DiffAbleUiModel, Parcelable {

    var isNSM = false
    var url: String? = null
    var promotionType: DealPromotionType? = null
    override val viewType: Int
        get() = R.layout.shp_listitem_deals_product_grid_stick

    /**
     * Reads the nine values in exactly the order writeToParcel writes them. The two booleans come
     * back as bytes, where any nonzero value means true. Reordering either side shifts every later
     * field.
     */
    constructor(parcel: Parcel) : this() {
        productId = parcel.readString()
        imageUrl = parcel.readString()
        promotionText = parcel.readString()
        title = parcel.readString()
        discountDisplayText = parcel.readString()
        quantitySoldText = parcel.readString()
        isFastDelivery = parcel.readByte() != 0.toByte()
        hasCampaign = parcel.readByte() != 0.toByte()
        dealsTypeImageResId = parcel.readInt()
    }

    var productId: String? = null

    var imageUrl: String? = null

    var promotionText: String? = null

    var title: String? = null

    var discountDisplayText: String? = null

    var quantitySoldText: String? = null

    var isFastDelivery = false

    var hasCampaign = false

    /**
     * Zero means no deal-type tag, and fromDataModel sets a value only for the two item types it
     * matches.
     */
    var dealsTypeImageResId = 0

    /**
     * Falls back to an empty string, so every item without a productId reports the same id.
     */
    override val id: String
        get() = productId ?: ""

    override fun getChangePayload(item: DiffAbleUiModel) = ChangePayloadCalculator.calculate(
            this, item
    )

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(imageUrl)
        dest.writeString(promotionText)
        dest.writeString(title)
        dest.writeString(discountDisplayText)
        dest.writeString(quantitySoldText)
        dest.writeByte(if (isFastDelivery) 1 else 0)
        dest.writeByte(if (hasCampaign) 1 else 0)
        dest.writeInt(dealsTypeImageResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DailyDealsItemUiModel> {

        fun fromDataModel(context: Context, dailyDealProduct: DailyDealProduct)
            : DailyDealsItemUiModel {
            val ret = DailyDealsItemUiModel()
            ret.productId = dailyDealProduct.productId
            ret.imageUrl = dailyDealProduct.imageUrl
            // A null or empty promotionText falls back to the shp_dailydeals_promotion string.
            ret.promotionText = if (dailyDealProduct.promotionText.isNullOrEmpty())
                context.getString(R.string.shp_dailydeals_promotion) else dailyDealProduct.promotionText
            ret.promotionType = dailyDealProduct.promotionType
            // In debug builds the title gains at most one bracketed prefix. isNSM wins over isQTA,
            // which wins over the promotion type, and any other type or null adds nothing. For
            // example, a ComboPack product titled "Tea" shows as "(Combo)Tea" unless it is NSM or
            // QTA.
            if (ECShoppingApplication.isDebug()) {
                val title = StringBuilder()
                    when {
                        dailyDealProduct.isNSM -> title.append("(NSM)")
                        dailyDealProduct.isQTA -> title.append("(QTA)")
                        else -> when (dailyDealProduct.promotionType) {
                            DealPromotionType.MIP -> title.append("(MIP)")
                            DealPromotionType.CategoryItem -> title.append("(Category)")
                            DealPromotionType.ComboPack -> title.append("(Combo)")
                            else -> {} // do nothing
                        }
                    }
                title.append(dailyDealProduct.title)
                ret.title = title.toString()
            } else {
                ret.title = dailyDealProduct.title
            }
            // The first match wins: a Normal promotion shows formattedPrice. Otherwise it shows a
            // non-empty discountPriceText, then a non-empty subtitle, then the same default
            // promotion string.
            ret.discountDisplayText =
                if (dailyDealProduct.promotionType == DealPromotionType.Normal) {
                    dailyDealProduct.formattedPrice
                } else if (!dailyDealProduct.discountPriceText.isNullOrEmpty()) {
                    dailyDealProduct.discountPriceText
                } else if (!dailyDealProduct.subtitle.isNullOrEmpty()) {
                    dailyDealProduct.subtitle
                } else context.getString(R.string.shp_dailydeals_promotion)
            val quantitySold = dailyDealProduct.quantitySold
            // With zero or negative sales, quantitySoldText stays null instead of showing a count.
            if (quantitySold > 0) {
                ret.quantitySoldText = context.getString(R.string.shp_dailydeals_quantity_sold, quantitySold)
            }
            ret.isFastDelivery = dailyDealProduct.isFastDelivery
            ret.hasCampaign = dailyDealProduct.hasCampaign

            // Mobile-only deals take their drawable from the current theme's attribute, and big
            // deals use a fixed drawable. Any other item type leaves the id at 0.
            when (dailyDealProduct.itemType) {
                ECConstants.DailyDealItemType.DEAL_MOBILE_ONLY ->
                    ret.dealsTypeImageResId = context.styledAttrs.getDrawableRes(R.attr.shpDealsTagMobileOnlyDrawable)
                ECConstants.DailyDealItemType.DEAL_BIG ->
                    ret.dealsTypeImageResId = R.drawable.shp_ic_deals_tag_today_only
                else -> {}
            }
            ret.isNSM = dailyDealProduct.isNSM
            ret.url = dailyDealProduct.url
            return ret
        }

        override fun createFromParcel(parcel: Parcel): DailyDealsItemUiModel {
            return DailyDealsItemUiModel(parcel)
        }

        override fun newArray(size: Int): Array<DailyDealsItemUiModel?> {
            return arrayOfNulls(size)
        }
    }

}
