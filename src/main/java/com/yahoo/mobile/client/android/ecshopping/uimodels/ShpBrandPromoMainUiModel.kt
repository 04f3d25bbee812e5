/*
 * Describes the featured brand tile: a main image, a background color, a store id, marketing text
 * and up to three item images, all taken from a MainPromoBrand. fromDataModel copies these fields
 * and leaves the defaults when the source is null. The fixed id gives every instance the same diff
 * identity, and changes are reported through ShpDiffPayloadHelper. isAvailable decides whether the
 * tile has enough data to be shown.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import android.graphics.Color
import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.sas.ShpDsPromoBrandList
import com.yahoo.mobile.client.android.ecshopping.util.ShpColorUtils

class ShpBrandPromoMainUiModel : ShpDiffAbleUiModel {
    override val id: String = "BrandPromoMainUiModel"
    override val viewType: Int
        get() = R.layout.shp_esstore_listitem_brand_promotion_main

    var mainImg: String? = ""

    var mainColor: String? = ""

    /**
     * Transform mainColor string to color int
     *
     * @return color int value
     */
    @ColorInt
    fun getBackgroundColor(): Int {
        // Color.TRANSPARENT is handed to parseColorSafely as the default value for mainColor.
        return ShpColorUtils.parseColorSafely(mainColor, Color.TRANSPARENT)
    }

    var storeId: String? = ""

    var mainMkt: String? = ""

    var mainItem1: String = ""

    var mainItem2: String = ""

    var mainItem3: String = ""

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }

    fun isAvailable(): Boolean {
        // Both the image and the store id must be non-empty, so a model built from a null source
        // gives false.
        return !mainImg.isNullOrEmpty() && !storeId.isNullOrEmpty()
    }

    companion object {
        fun fromDataModel(brandMainPromo: ShpDsPromoBrandList.MainPromoBrand?): ShpBrandPromoMainUiModel {
            val uiModel = ShpBrandPromoMainUiModel()

            if (brandMainPromo == null) return uiModel

            with(uiModel) {
                mainImg = brandMainPromo.mainImage
                storeId = brandMainPromo.storeId
                mainColor = brandMainPromo.mainColor
                mainMkt = brandMainPromo.mainMarketDescription
                // getOrNull keeps a list with fewer than three entries from throwing. For example,
                // two images fill mainItem1 and mainItem2 and leave mainItem3 empty.
                brandMainPromo.itemImages?.getOrNull(0)?.let { mainItem1 = it }
                brandMainPromo.itemImages?.getOrNull(1)?.let { mainItem2 = it }
                brandMainPromo.itemImages?.getOrNull(2)?.let { mainItem3 = it }
            }

            return uiModel
        }
    }
}
