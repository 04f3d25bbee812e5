/*
 * The main brand-promotion row, holding an image, store id, marketing text, color string and up to
 * three item image URLs copied from a MainPromoBrand. isAvailable checks the image and store id,
 * and backgroundColor parses the color string. The fixed id string means all instances share one
 * id, and diffing goes through ChangePayloadCalculator.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.PromoBrands
import com.yahoo.mobile.client.android.ecshopping.util.ECColorUtils

class BrandPromoMainUiModel : DiffAbleUiModel {
    override val id: String = "BrandPromoMainUiModel"
    override val viewType: Int
        get() = R.layout.shp_esstore_listitem_brand_promotion_main

    var mainImg: String? = ""
    var storeId: String? = ""
    var mainMkt: String? = ""
    var mainColor: String? = ""
    var mainItem1: String = ""
    var mainItem2: String = ""
    var mainItem3: String = ""

    /**
     * Recomputed on every read by passing mainColor to parseColorSafely, with 0 as the fallback
     * argument.
     */
    @get:ColorInt
    val backgroundColor: Int get() = ECColorUtils.parseColorSafely(mainColor, 0)

    /**
     * True only when both mainImg and storeId are non-null and non-empty. After fromDataModel with
     * a null brand, both are "", so this returns false.
     */
    fun isAvailable(): Boolean {
        return !mainImg.isNullOrEmpty() && !storeId.isNullOrEmpty()
    }


    override fun getChangePayload(model: DiffAbleUiModel): Any? = ChangePayloadCalculator.calculate(this, model)

    companion object {
        fun fromDataModel(brand: PromoBrands.MainPromoBrand?) : BrandPromoMainUiModel {
            return BrandPromoMainUiModel().apply {
                // A null brand returns every field at its default value.
                if (brand == null) {
                    return@apply
                }

                mainImg = brand.mainImage
                storeId = brand.storeId
                mainColor = brand.mainColor
                mainMkt = brand.mainMarketDescription
                // Item slots are filled by index, and a missing list, a missing index or a null
                // entry leaves that slot "". For example, a two-image list sets mainItem1 and
                // mainItem2, while mainItem3 stays "".
                brand.itemImages?.getOrNull(0)?.let {
                    mainItem1 = it
                }
                brand.itemImages?.getOrNull(1)?.let {
                    mainItem2 = it
                }
                brand.itemImages?.getOrNull(2)?.let {
                    mainItem3 = it
                }
            }
        }
    }
}
