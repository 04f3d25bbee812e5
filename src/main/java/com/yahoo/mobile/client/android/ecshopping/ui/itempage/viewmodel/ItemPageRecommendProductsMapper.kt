/*
 * Turns a recommendation result into a new ItemPageRecommendProducts that holds only its ccode and
 * product list.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.itempage.viewmodel

import com.yahoo.mobile.client.android.ecshopping.ui.itempage.model.ItemPageRecommendProducts
import com.yahoo.mobile.client.android.monocle.model.MNCPrismResult

internal object ItemPageRecommendProductsMapper : (MNCPrismResult) -> ItemPageRecommendProducts {

    override fun invoke(prismResult: MNCPrismResult): ItemPageRecommendProducts {

        // Positional destructuring takes ccode from the third component and mncProducts from the
        // fifth, so reordering MNCPrismResult's properties would silently change them.
        val (_, _, ccode, _, mncProducts) = prismResult

        return ItemPageRecommendProducts().also {
            it.ccode = ccode
            it.mncProducts = mncProducts
        }
    }
}
