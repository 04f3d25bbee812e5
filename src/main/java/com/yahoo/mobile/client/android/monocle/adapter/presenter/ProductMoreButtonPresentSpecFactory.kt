/*
 * Decides whether the "find similar" more button appears on a product and what it carries. create
 * routes by app property, and only Sas gets a nested factory. The nested factories are inner
 * classes because they read the outer factory's textColor. A spec with a null action means the
 * button stays hidden. A filled spec carries the text, color, product and Similar action for the
 * presenter to bind.
 */
package com.yahoo.mobile.client.android.monocle.adapter.presenter

import androidx.annotation.ColorInt
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.string
import com.yahoo.mobile.client.android.monocle.MNCAppProperty
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.model.MNCMoreButtonAction
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCProductStatus
import com.yahoo.mobile.client.android.monocle.model.productStatus
import com.yahoo.mobile.client.android.monocle.model.isSas
import com.yahoo.mobile.client.android.monocle.model.isShopping

/**
 * Factory class for [ProductMoreButtonPresentSpec].
 *
 * @param property current SRP property
 */
internal class ProductMoreButtonPresentSpecFactory(
        private val property: MNCAppProperty,
        @ColorInt private val textColor: Int
) {

    fun create(product: MNCProduct): ProductMoreButtonPresentSpec {
        return when (property) {
            // Every property other than Sas returns an empty spec, so the button is hidden.
            MNCAppProperty.Sas -> SasSpecFactory(product).create()
            else -> ProductMoreButtonPresentSpec()
        }
    }

    inner class SasSpecFactory(private val product: MNCProduct) {

        fun create(): ProductMoreButtonPresentSpec {
            return if (product.isShopping) {
                buildShoppingProduct()
            } else if (product.isSas) {
                StoreSpecFactory(product).create()
            } else {
                // A product that is neither shopping nor Sas throws IllegalStateException instead
                // of getting an empty spec, so only those two kinds may be passed while the
                // property is Sas.
                error("Unsupported property ${product.property}")
            }
        }

        private fun buildShoppingProduct(): ProductMoreButtonPresentSpec {
            return when (product.productStatus) {
                // Only Discontinued shopping items offer the similar action; OnlineNoStock and all
                // other statuses get no button.
                MNCProductStatus.Discontinued -> {
                    ProductMoreButtonPresentSpec(
                            text = string(R.string.ymnc_find_item_similar),
                            textColor = textColor,
                            product = product,
                            action = MNCMoreButtonAction.Similar
                    )
                }
                else -> ProductMoreButtonPresentSpec()
            }
        }
    }

    inner class StoreSpecFactory(private val product: MNCProduct) {

        fun create(): ProductMoreButtonPresentSpec {
            return when (product.productStatus) {
                // Store items show the button for every status except Online, such as
                // OnlineNoStock or Discontinued.
                MNCProductStatus.Online -> ProductMoreButtonPresentSpec()
                else -> ProductMoreButtonPresentSpec(
                        text = string(R.string.ymnc_find_item_similar),
                        textColor = textColor,
                        product = product,
                        action = MNCMoreButtonAction.Similar
                )
            }
        }
    }
}
