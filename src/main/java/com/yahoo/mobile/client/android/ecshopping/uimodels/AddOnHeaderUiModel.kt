/*
 * Builds the header row for add-on products, taking its text from the product's group title.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct

class AddOnHeaderUiModel : DiffAbleUiModel {
    /**
     * The id is a constant, so every header instance has the same id.
     */
    override val id: String
        get() = "AddOnHeaderUiModel"

    override val viewType: Int
        get() = R.layout.shp_listitem_addon_header

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    var header: String? = null

    companion object {
        fun fromDataModel(itemPageAddOnProduct: ItemPageAddonProduct?): AddOnHeaderUiModel {
            return AddOnHeaderUiModel().apply {
                // With a null product, header stays null and a blank model is still returned
                // rather than null.
                if (itemPageAddOnProduct == null) {
                    return@apply
                }
                this.header = itemPageAddOnProduct.groupTitle
            }
        }
    }
}
