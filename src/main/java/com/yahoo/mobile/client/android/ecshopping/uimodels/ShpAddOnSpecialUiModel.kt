/*
 * Maps an add-on product into a checkable special-product row model with an image, a title, a
 * formatted price and a one-line spec summary. The summary is the spec title followed by the
 * variant titles joined with "、". fromDataModel never sets checked, so it starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

@StabilityInferred(parameters = 0)
class ShpAddOnSpecialUiModel : ShpDiffAbleUiModel {
    var checked = false
    var imgUrl: String? = null

    /**
     * If true, navigation to detail page is enable. Otherwise, it is disable.
     */
    var isImgClickable = false
    var title: String? = null
    var price: String? = null
    var spec: String? = null

    companion object {
        fun fromDataModel(addonProduct: ShpItemPageAddonProduct?): ShpAddOnSpecialUiModel {
            val result = ShpAddOnSpecialUiModel()
            if (addonProduct == null) {
                return result
            }
            result.imgUrl = addonProduct.imageUrl
            result.isImgClickable = addonProduct.isDetailPageAvailable
            result.title = addonProduct.title
            result.price = ShpStringUtils.getPrice(addonProduct.price)
            // Without a spec, the spec field stays null while the other fields are already filled.
            if (!addonProduct.hasSpec()) {
                return result
            }
            val spec = StringBuilder(addonProduct.spec?.title ?: "")
            // Zero when the spec or its variant list is null, in which case the loop below does
            // not run either.
            val specCount =
                if (addonProduct.spec != null && addonProduct.spec?.specs != null) addonProduct.spec?.specs!!.size else 0

            // mapIndexed is used only for its appends. The separator goes after every variant but
            // the last, so the title "Size" with variants S and M gives "SizeS、M".
            addonProduct.spec?.specs?.mapIndexed { index, variant ->
                spec.append(variant.title)
                spec.append(if (index < specCount - 1) "、" else "")
            }
            result.spec = spec.toString()
            return result
        }
    }

    override val id = "AddOnSpecialUiModel"

    override val viewType: Int get() {
        return R.layout.shp_listitem_addon_special_product
    }

    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
