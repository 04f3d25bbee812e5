/*
 * Pairs a product with its seller logo URL. Identity is the product id alone, while content
 * compares both fields, so a changed logo means same item, new content.
 */
package com.yahoo.mobile.client.android.ecauction.models.uimodel

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

data class NewArrivalUiModel(
    var mncProduct: MNCProduct,
    var sellerLogoUrl: String?
) {

    fun hasSameContent(uiModel: NewArrivalUiModel): Boolean {
        return sellerLogoUrl == uiModel.sellerLogoUrl && mncProduct == uiModel.mncProduct
    }

    fun isSameItem(uiModel: NewArrivalUiModel): Boolean {
        return mncProduct.id == uiModel.mncProduct.id
    }
}
