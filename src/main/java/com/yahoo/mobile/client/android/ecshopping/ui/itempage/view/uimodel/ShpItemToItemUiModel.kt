/*
 * Wraps one item-to-item recommendation with its converted product, its position in the list and a
 * mutable displayed flag. It also derives a card tag from the recommendation's product events. The
 * factory runs the conversion, which may throw JSONException.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.view.uimodel

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpItemToItem
import com.yahoo.mobile.client.android.monocle.model.MNCProduct

import org.json.JSONException

data class ShpItemToItemUiModel(
    val id: String,
    val itemToItem: ShpItemToItem,
    val mncProduct: MNCProduct,
    val index: Int,
    var isDisplayed: Boolean = false
) {
    companion object {
        @Throws(JSONException::class)
        fun fromDataModel(
            index: Int,
            itemToItem: ShpItemToItem
        ): ShpItemToItemUiModel {
            // A null id becomes an empty string, so the id field is never null.
            return ShpItemToItemUiModel(
                itemToItem.id ?: "",
                itemToItem,
                itemToItem.toMNCProduct(),
                index
            )
        }
    }

    /**
     * Recomputed on every read: "PRICE_LOWER" if any product event's title equals "lowest_price",
     * otherwise "na", including when productEvents is null or empty.
     */
    val cardType: String
        get() {
            val tag = when {
                itemToItem.productEvents?.any {
                    it.title == "lowest_price"
                } == true -> "PRICE_LOWER"

                else -> "na"
            }
            return tag
        }
}
