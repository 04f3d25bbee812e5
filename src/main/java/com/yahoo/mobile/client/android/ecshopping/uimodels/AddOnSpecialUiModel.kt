/*
 * Builds the row model for a special add-on product. It uses the same image, clickability, title
 * and price mapping as the PC-DIY row, plus one spec line made from the product's spec title and
 * its option titles. The checked flag is not set by the mapping and starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class AddOnSpecialUiModel : DiffAbleUiModel {
    override val id: String
        get() = "AddOnSpecialUiModel"

    override val viewType: Int
        get() = R.layout.shp_listitem_addon_special_product

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    var imgUrl: String? = null

    var isImgClickable: Boolean = false

    var title: String? = null

    var price: String? = null

    /**
     * Stays null unless the product reports a spec.
     */
    var spec: String? = null

    var checked: Boolean = false

    companion object {
        fun fromDataModel(itemPageAddOnProduct: ItemPageAddonProduct?): AddOnSpecialUiModel {
            return AddOnSpecialUiModel().apply {
                // A null product returns a model with null texts and both flags false.
                if (itemPageAddOnProduct == null) {
                    return@apply
                }
                this.imgUrl = itemPageAddOnProduct.imageUrl
                this.isImgClickable = itemPageAddOnProduct.isDetailPageAvailable
                this.title = itemPageAddOnProduct.title
                this.price = ShpStringUtils.getPrice(itemPageAddOnProduct.price)

                if (itemPageAddOnProduct.hasSpec()) {
                    // The spec title is the prefix, with no separator before the first option.
                    val builder = StringBuilder(itemPageAddOnProduct.spec.title)
                    val specs = itemPageAddOnProduct.spec.specs
                    val specSize = specs.size
                    // An empty options list leaves just the spec title.
                    for (i in 0 until specSize) {
                        builder.append(specs[i].title)
                        // The ideographic comma goes only between options, none after the last:
                        // title "Color" with options "Red" and "Blue" gives "ColorRed、Blue".
                        builder.append(if (i < specSize - 1) "、" else "")
                    }
                    this.spec = builder.toString()
                }
            }
        }
    }
}
