/*
 * Describes the promise banner of an item page: its text, title string, icon and colour
 * attributes, plus optional detail entries. fromStore builds the store-pledge variant, joining the
 * pledge texts and converting each pledge through ItemPagePromise.from. fromShopping builds the
 * other variant with only styling and the boutique flag, leaving text and details null.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ESProductItem
import com.yahoo.mobile.client.android.ecshopping.models.store.ESStore

class ItemPagePromises {
    var text: String? = null
    @StringRes var title: Int = 0
    @DrawableRes var icon: Int = 0
    @AttrRes var backgroundColorAttrRes: Int = 0
    @AttrRes var contentColorAttrRes: Int = 0
    @AttrRes var arrowColorAttrRes: Int = 0
    /**
     * Only fromShopping sets this from its argument; fromStore always sets it to false.
     */
    var isBoutique: Boolean = false

    var details: List<ItemPagePromise>? = null

    companion object {
        fun fromStore(productItem: ESProductItem) = ItemPagePromises().apply {
            isBoutique = false
            icon = R.drawable.shp_ic_store_pledge
            title = R.string.shp_product_item_store_promise
            backgroundColorAttrRes = R.attr.shpTagSecondaryBg
            contentColorAttrRes = R.attr.shpTextPrice
            arrowColorAttrRes = R.attr.shpTextPrice
            val pledges = productItem.product?.store?.storePledge
            // Without a store, or with no pledges, text and details stay null.
            if (productItem.hasStore() && !pledges.isNullOrEmpty()) {
                val count = pledges.size
                val stringBuilder = StringBuilder()
                details = ArrayList<ItemPagePromise>().also { promises ->
                    for (i in 0 until count) {
                        // Null pledges are skipped without ending the loop. The separator depends
                        // on the index, so pledges A, B and C give the text A・B・C with no trailing
                        // separator.
                        pledges.getOrNull(i)?.let {
                            stringBuilder.append(it.displayContent)
                            if (i < count - 1) {
                                stringBuilder.append("・")
                            }
                            promises.add(ItemPagePromise.from(it))
                        }
                    }
                }
                text = stringBuilder.toString()
            }
        }

        fun fromShopping(isBoutique: Boolean) = ItemPagePromises().apply {
            this.isBoutique = isBoutique
            icon = R.drawable.shp_ic_productitem_promise
            title = R.string.shp_product_item_promise
            backgroundColorAttrRes = R.attr.shpTagYahooBg
            contentColorAttrRes = R.attr.shpLinkActive
            arrowColorAttrRes = R.attr.shpLinkActive
        }
    }
}
