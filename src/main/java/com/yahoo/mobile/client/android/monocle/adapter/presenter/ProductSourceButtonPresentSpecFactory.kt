/*
 * Builds the spec for a product's source button from the app property. Only Auction can get a
 * label, and only when the search has no ndd group id and the product is a duplicate item. Every
 * other case gets a spec built with no arguments. ProductSourceButtonPresenter later copies the
 * spec's text onto a TextView.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class ProductSourceButtonPresentSpecFactory(
    private val property: MNCAppProperty,
) {
    internal fun create(
        conditionData: MNCSearchConditionData,
        product: MNCProduct
    ): ProductSourceButtonPresentSpec {
        return when (property) {
            MNCAppProperty.Yahoo -> {
                ProductSourceButtonPresentSpec()
            }
            MNCAppProperty.Sas -> {
                ProductSourceButtonPresentSpec()
            }
            MNCAppProperty.Store -> ProductSourceButtonPresentSpec()
            MNCAppProperty.Auction -> {
                // Both conditions must hold. A set nddGroupId suppresses the label even for a
                // duplicate item, and a non-duplicate item never gets it.
                if (conditionData.nddGroupId.isNullOrEmpty() && product.isDuplicateItem) {
                    ProductSourceButtonPresentSpec(string(R.string.ymnc_ndd_item_label))
                } else {
                    ProductSourceButtonPresentSpec()
                }
            }
        }
    }
}
