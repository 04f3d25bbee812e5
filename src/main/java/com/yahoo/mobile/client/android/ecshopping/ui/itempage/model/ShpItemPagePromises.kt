/*
 * Builds the display model for the item page's promise banner in one of two styles: a shopping
 * style, where the caller supplies the boutique flag, or a store style that also collects the
 * store's pledges. Each factory fills the icon, title and three theme colors on a fresh instance.
 * Only the store path sets text and details, and both stay null when no pledges apply.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.model

import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreItemPageProductResult

class ShpItemPagePromises {

    var isBoutique: Boolean = false
    var text: String? = null
    /**
     * Null unless fromStore found a non-empty pledge list. It then holds one entry per non-null
     * pledge, in source order.
     */
    var details: List<ShpItemPagePromise>? = null

    @DrawableRes
    var icon: Int = 0

    @StringRes
    var title: Int = 0

    /**
     * Theme attribute references, not color values. Zero means unset, but both factories assign
     * all three.
     */
    @AttrRes
    var backgroundColorAttrRes: Int = 0

    @AttrRes
    var contentColorAttrRes: Int = 0

    @AttrRes
    var arrowColorAttrRes: Int = 0

    companion object {
        fun fromShopping(isBoutique: Boolean): ShpItemPagePromises {
            val promises = ShpItemPagePromises()
            promises.isBoutique = isBoutique
            promises.icon = R.drawable.shp_ic_productitem_promise
            promises.title = R.string.shp_product_item_promise
            promises.backgroundColorAttrRes = R.attr.shpTagYahooBg
            promises.contentColorAttrRes = R.attr.shpLinkActive
            promises.arrowColorAttrRes = R.attr.shpLinkActive
            return promises
        }

        fun fromStore(productItem: ShpStoreItemPageProductResult): ShpItemPagePromises {
            val promises = ShpItemPagePromises()
            promises.isBoutique = false
            promises.icon = R.drawable.shp_ic_store_pledge
            promises.title = R.string.shp_product_item_store_promise
            promises.backgroundColorAttrRes = R.attr.shpTagSecondaryBg
            promises.contentColorAttrRes = R.attr.shpTextPrice
            promises.arrowColorAttrRes = R.attr.shpTextPrice

            val storePledge = productItem.getProduct()?.store?.storePledge
            // Pledges are read only when the product has a store and the pledge list is non-empty.
            // Otherwise text and details keep their null defaults.
            if (productItem.hasStore() && (storePledge?.isNotEmpty() == true)) {
                val size = storePledge.size
                val builder = StringBuilder()
                val details = ArrayList<ShpItemPagePromise>()

                // Given pledges [a, b, c], the text becomes a, separator, b, separator, c, and
                // details holds three entries. A null entry is skipped in both.
                for (i in 0 until size) {
                    val pledge = storePledge.getOrNull(i)

                    pledge?.let {
                        builder.append(it.displayContent)
                        if (i < size - 1) {
                            // dot
                            builder.append("\u30FB")
                        }

                        details.add(ShpItemPagePromise.from(it))
                    }
                }

                // format the text
                promises.text = builder.toString()
                promises.details = details
            }

            return promises
        }
    }
}
