/*
 * Builds the row model for a PC-DIY add-on product by copying image, clickability, title and
 * formatted price from an item-page add-on product. The checked flag is not set by the mapping and
 * starts false.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageAddonProduct
import com.yahoo.mobile.client.android.ecshopping.util.ShpStringUtils

class AddOnPCDIYUiModel : DiffAbleUiModel {
    override val id: String
        get() = "AddOnPCDIYUiModel"

    override val viewType: Int
        get() = R.layout.shp_listitem_addon_pcdiy_product

    override fun getChangePayload(other: DiffAbleUiModel): Any? {
        return ChangePayloadCalculator.calculate(this, other)
    }

    var imgUrl: String? = null

    /**
     * Set from whether the product's detail page is available.
     */
    var isImgClickable: Boolean = false

    var title: String? = null

    var price: String? = null

    var checked: Boolean = false

    companion object {
        fun fromDataModel(itemPageAddOnProduct: ItemPageAddonProduct?): AddOnPCDIYUiModel {
            return AddOnPCDIYUiModel().apply {
                // A null product gives a model with every field at its default: null texts and
                // both flags false.
                if (itemPageAddOnProduct == null) {
                    return@apply
                }
                this.imgUrl = itemPageAddOnProduct.imageUrl
                this.isImgClickable = itemPageAddOnProduct.isDetailPageAvailable
                this.title = itemPageAddOnProduct.title
                // The price text comes from ShpStringUtils.getPrice rather than the raw value.
                this.price = ShpStringUtils.getPrice(itemPageAddOnProduct.price)
            }
        }
    }
}
