/*
 * Builds a gift item row from an item-page variant, with mutable fields that start as null.
 * fromDataModel copies the title and default image URL. It fills spec through createSpecString,
 * which puts the spec title first and then joins the titles of the spec options.
 */
package com.yahoo.mobile.client.android.ecshopping.uimodels

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ShpItemPageVariant

class ShpGiftItemUiModel : ShpUiModel<Any> {

    var imageUrl: String? = null
    var spec: String? = null
    var title: String? = null


    override val viewType: Int get() {
        return R.layout.shp_item_gift_item
    }

    companion object {
        /**
         * @return ex. 顏色：黑色、紅色、藍色
         */
        private fun createSpecString(gift: ShpItemPageVariant): String? {
            // A variant whose hasSpec is false leaves spec as null instead of an empty string.
            if (!gift.hasSpec()) {
                return null
            }
            val stringBuilder = StringBuilder()
            stringBuilder.append(gift.spec?.title).append("：")
            val specVariant = gift.spec?.specs ?: emptyList()
            // The separator goes only between entries. Options A and B give "title：A、B". With no
            // options, lastIndex is -1, the loop never runs, and only the title and colon remain.
            specVariant.lastIndex.let { lastIndex ->
                specVariant.forEachIndexed { index, itemPageSpec ->
                    stringBuilder.append(itemPageSpec.title)
                    if (index < lastIndex) {
                        stringBuilder.append("、")
                    }
                }
            }

            return stringBuilder.toString()
        }

        fun fromDataModel(gift: ShpItemPageVariant): ShpGiftItemUiModel {
            return ShpGiftItemUiModel().apply {
                title = gift.title
                imageUrl = gift.defaultImageUrl
                spec = createSpecString(gift)
            }
        }
    }
}
