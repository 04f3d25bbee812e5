/*
 * Wraps an add-on product's group title as a header row model for a diffable list, with a fixed
 * layout view type.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageAddonProduct

@StabilityInferred(parameters = 0)
class ShpAddOnHeaderUiModel : ShpDiffAbleUiModel {
    var header: String? = null

    companion object {
        fun fromDataModel(addonProduct: ShpItemPageAddonProduct?): ShpAddOnHeaderUiModel {
            val result = ShpAddOnHeaderUiModel()
            // A null product yields a model whose header stays null.
            if (addonProduct == null) {
                return result
            }
            result.header = addonProduct.groupTitle

            return result
        }
    }

    /**
     * Constant id, identical for every instance of this model.
     */
    override val id = "AddOnHeaderUiModel"

    override val viewType: Int get() {
        return R.layout.shp_listitem_addon_header
    }

    /**
     * Change detection is handed to ShpDiffPayloadHelper with this model and the other one.
     */
    override fun getChangePayload(model: ShpDiffAbleUiModel): Any? {
        return ShpDiffPayloadHelper.changePayload(this, model)
    }
}
