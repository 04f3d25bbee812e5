/*
 * Decides whether an item shows the property it came from. Only the Yahoo app property can get a
 * label. The product's property is mapped to an app property, whose name becomes the text, and the
 * placeholder is pointed at the cross-property source view.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.IdRes
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.criteria.MNCProperty
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductCrossPropertySourcePresentSpecFactory(private val property: MNCAppProperty) {
    @IdRes
    private val crossPropertySource = R.id.ymnc_srp_item_cross_property_source

    fun create(product: MNCProduct): ProductCrossPropertySourcePresentSpec {
        if (property != MNCAppProperty.Yahoo) {
            return ProductCrossPropertySourcePresentSpec()
        }

        // A product without a property gets the empty spec.
        val sourceProperty = product.property ?: return ProductCrossPropertySourcePresentSpec()
        // Shopping and Sas both map to Sas. An Auction product shows the Auction name, and any
        // other property returns the empty spec early.
        val appProperty = when (sourceProperty) {
            MNCProperty.Shopping, MNCProperty.Sas -> MNCAppProperty.Sas
            MNCProperty.Auction -> MNCAppProperty.Auction
            else -> return ProductCrossPropertySourcePresentSpec()
        }

        return ProductCrossPropertySourcePresentSpec(
            centerRightInfo = crossPropertySource,
            showSource = true,
            text = MNCAppProperty.getPropertyName(appProperty)
        )
    }
}
