/*
 * Builds the row model for one gift item from either of two detail sources, copying title and
 * image URL and assembling a one-line spec label. Both fromDataModel overloads create an empty
 * instance, then fill the three mutable fields, so a caller gets a fully set model in one call.
 * The label is produced by a private helper per source type, each returning null when there is no
 * spec.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ECSubProductDetails
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageVariant

class GiftItemUiModel : UIModel<Any> {
    override val viewType: Int
        get() = R.layout.shp_item_gift_item

    var title: String? = null
    var imageUrl: String? = null
    var spec: String? = null

    companion object {

        /**
         * Joins the spec title and every sub-product title with full-width punctuation: title
         * "Color" with sub-products "Red", "Blue" gives "Color：Red、Blue"; an empty sub-product
         * list gives just "Color：".
         */
        private fun createSpecString(details: ECSubProductDetails): String? {
            if (!details.hasSpec()) {
                return null
            }

            val specString = StringBuilder()
            specString.append(details.spec.title)
            specString.append("：")

            details.spec.subProduct.let {
                for (i in it.indices) {
                    specString.append(it[i].title)
                    // The separator goes only between entries, so the last title has no trailing
                    // "、".
                    if (i < it.size - 1) {
                        specString.append("、")
                    }
                }
            }

            return specString.toString()
        }

        /**
         * A null details argument returns null instead of a model, so Java and Kotlin callers must
         * handle a null result.
         */
        @JvmStatic
        fun fromDataModel(details: ECSubProductDetails?): GiftItemUiModel? {
            if (details == null) {
                return null
            }

            val itemUiModel = GiftItemUiModel()
            itemUiModel.title = details.title
            itemUiModel.imageUrl = details.defaultImageUrl
            itemUiModel.spec = createSpecString(details)

            return itemUiModel
        }

        fun fromDataModel(gift: ItemPageVariant): GiftItemUiModel {
            val itemUiModel = GiftItemUiModel()
            itemUiModel.title = gift.title
            itemUiModel.imageUrl = gift.defaultImageUrl
            itemUiModel.spec = createSpecString(gift)

            return itemUiModel
        }

        /**
         * Same format as the other helper, but it reads the variant's specs list instead of
         * subProduct.
         */
        private fun createSpecString(variant: ItemPageVariant): String? {
            if (!variant.hasSpec()) {
                return null
            }

            val specString = StringBuilder()
            specString.append(variant.spec.title)
            specString.append("：")

            variant.spec.specs.let {
                for (i in it.indices) {
                    specString.append(it[i].title)
                    if (i < it.size - 1) {
                        specString.append("、")
                    }
                }
            }
            return specString.toString()
        }
    }
}
