/*
 * Maps an add-on product into a checkable PC DIY row model that holds an image, a title and a
 * formatted price for a diffable list. fromDataModel fills the display fields; checked is never
 * set there and starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

@StabilityInferred(parameters = 0)
class ShpAddOnPcDiyUiModel : ShpDiffAbleUiModel {
    var checked = false
    var imgUrl: String? = null

    /**
     * If true, navigation to detail page is enable. Otherwise, it is disable.
     */
    var isImgClickable = false
    var title: String? = null
    var price: String? = null

    companion object {
        fun fromDataModel(addonProduct: ShpItemPageAddonProduct?): ShpAddOnPcDiyUiModel {
            val result = ShpAddOnPcDiyUiModel()
            // A null product leaves every field at its default: null text and false flags.
            if (addonProduct == null) {
                return result
            }
            result.imgUrl = addonProduct.imageUrl
            result.isImgClickable = addonProduct.isDetailPageAvailable
            result.title = addonProduct.title
            // The price text goes through ShpStringUtils.getPrice rather than being copied raw.
            result.price = ShpStringUtils.getPrice(addonProduct.price)

            return result
        }
    }

    /**
     * Constant id shared by every instance.
     */
    override val id = "AddOnPCDIYUiModel"

    override val viewType: Int get() {
        return R.layout.shp_listitem_addon_pcdiy_product
    }

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
