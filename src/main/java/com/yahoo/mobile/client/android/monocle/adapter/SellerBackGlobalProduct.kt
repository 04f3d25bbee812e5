package com.yahoo.mobile.client.android.monocle.adapter

import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.MNCSearchResult

/**
 * A product that represents the "seller back global" item.
 *
 * @property result search result whose total is used as the description
 */
private class SellerBackGlobalProduct(
    private val result: MNCSearchResult
) : (MNCProduct.Builder) -> Unit {
    override fun invoke(builder: MNCProduct.Builder) {
        builder.id = "seller_back_global"
        // The description holds the total's toString form, not a resource string.
        builder.setDescription(result.total.toString())
    }
}
