/*
 * Turns one daily-deal product into a list-row model holding display-ready strings, flags and a
 * tag drawable id, and lets that model be compared for list updates and sent through a Parcel.
 * fromDataModel in the companion builds it: it reads the product, resolves fallback strings and
 * theme resources from the given Context, and fills the mutable fields one by one. The Parcel
 * constructor and writeToParcel must stay in step, since fields are read back by position alone.
 * The id used for diffing is the product id, so two rows with the same product id count as the
 * same item.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.yahoo.mobile.client.android.ecshopping.constant.ShpConstants
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDailyDealProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpDealPromotionType
import com.yahoo.mobile.client.android.libs.ecmix.ECSuperEnvironment
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getStyledAttrs

class ShpDailyDealsItemUiModel() : ShpDiffAbleUiModel, Parcelable {
    var productId: String? = null
    var imageUrl: String? = null
    var promotionText: String? = null
    var promotionType: ShpDealPromotionType? = null
    var title: String? = null
    var discountDisplayText: String? = null
    var quantitySoldText: String? = null
    var isFastDelivery: Boolean = false
    var hasCampaign: Boolean = false
    var dealsTypeImageResId: Int = 0
    var isNSM = false
    var url: String? = null

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding, removing or reordering
     * a field on one side without the other shifts every later value. Booleans travel as a byte,
     * and any non-zero byte reads back as true.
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

    /**
     * A null productId maps to an empty string, so every row without a product id shares the same
     * id.
     */
    override val id get() = productId ?: ""

    override val viewType: Int get() {
        return R.id.shp_daily_deals
    }

    override fun getChangePayload(newItem: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.diffPayload(this, newItem)
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(productId)
        dest.writeString(imageUrl)
        dest.writeString(promotionText)
        dest.writeString(title)
        dest.writeString(discountDisplayText)
        dest.writeString(quantitySoldText)
        dest.writeByte(if (isFastDelivery) 1.toByte() else 0.toByte())
        dest.writeByte(if (hasCampaign) 1.toByte() else 0.toByte())
        dest.writeInt(dealsTypeImageResId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ShpDailyDealsItemUiModel> {
        override fun createFromParcel(parcel: Parcel): ShpDailyDealsItemUiModel {
            return ShpDailyDealsItemUiModel(parcel)
        }

        override fun newArray(size: Int): Array<ShpDailyDealsItemUiModel?> {
            return arrayOfNulls(size)
        }

        fun fromDataModel(
            context: Context,
            dailyDealProduct: ShpDailyDealProduct
        ): ShpDailyDealsItemUiModel {
            val uiModel = ShpDailyDealsItemUiModel()
            uiModel.productId = dailyDealProduct.getProductId()
            uiModel.imageUrl = dailyDealProduct.imageUrl
            // A null or empty promotion text falls back to the shared promotion string resource.
            uiModel.promotionText = if (dailyDealProduct.promotionText.isNullOrEmpty()) {
                context.getString(R.string.shp_dailydeals_promotion)
            } else {
                dailyDealProduct.promotionText
            }
            uiModel.promotionType = dailyDealProduct.promotionType

            // Debug builds prefix the title with the kind of deal
            uiModel.title = if (ECSuperEnvironment.buildType.isDebug()) {
                buildString {
                    // The checks are ordered so that NSM wins over QTA, which wins over the
                    // promotion type: a product flagged both NSM and QTA and titled Shoes becomes
                    // (NSM)Shoes, while a Normal product with neither flag gets no prefix.
                    if (dailyDealProduct.isNSM) {
                        append("(NSM)")
                    } else if (dailyDealProduct.isQTA) {
                        append("(QTA)")
                    } else {
                        if (dailyDealProduct.promotionType === ShpDealPromotionType.MIP) {
                            append("(MIP)")
                        } else if (dailyDealProduct.promotionType === ShpDealPromotionType.CategoryItem) {
                            append("(Category)")
                        } else if (dailyDealProduct.promotionType === ShpDealPromotionType.ComboPack) {
                            append("(Combo)")
                        }
                    }
                    append(dailyDealProduct.title)
                }
            } else {
                dailyDealProduct.title
            }

            // Normal deals show the formatted price; other types try the discount price text, then
            // the subtitle, then fall back to the same promotion string used above, so the
            // non-Normal branches always set a value.
            if (dailyDealProduct.promotionType === ShpDealPromotionType.Normal) {
                uiModel.discountDisplayText = dailyDealProduct.formattedPrice
            } else if (!dailyDealProduct.discountPriceText.isNullOrEmpty()) {
                uiModel.discountDisplayText = dailyDealProduct.discountPriceText
            } else if (!dailyDealProduct.subtitle.isNullOrEmpty()) {
                uiModel.discountDisplayText = dailyDealProduct.subtitle
            } else {
                uiModel.discountDisplayText = context.getString(R.string.shp_dailydeals_promotion)
            }
            // With zero or negative sales quantitySoldText stays null; a count of 12 is passed as
            // the format argument of the quantity-sold string.
            if (dailyDealProduct.quantitySold > 0) {
                uiModel.quantitySoldText =
                    context.getString(R.string.shp_dailydeals_quantity_sold, dailyDealProduct.quantitySold)
            }
            uiModel.isFastDelivery = dailyDealProduct.isFastDelivery
            uiModel.hasCampaign = dailyDealProduct.hasCampaign

            val itemType = dailyDealProduct.itemType
            // Mobile-only deals take their tag drawable from the Context's styled attributes, big
            // deals use a fixed drawable, and any other item type leaves dealsTypeImageResId at 0.
            if (ShpConstants.DailyDealItemType.DEAL_MOBILE_ONLY == itemType) {
                val typedArray = context.getStyledAttrs()
                uiModel.dealsTypeImageResId = typedArray.getDrawableRes(R.attr.shpDealsTagMobileOnlyDrawable)
            } else if (ShpConstants.DailyDealItemType.DEAL_BIG == itemType) {
                uiModel.dealsTypeImageResId = R.drawable.shp_ic_deals_tag_today_only
            }
            uiModel.isNSM = dailyDealProduct.isNSM
            uiModel.url = dailyDealProduct.url
            return uiModel
        }
    }
}
