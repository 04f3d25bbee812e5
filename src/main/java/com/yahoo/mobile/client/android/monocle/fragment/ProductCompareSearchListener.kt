/*
 * Forwards the compare screen's product-page request to the search fragment's listener. If that
 * listener is null, the call does nothing.
 */
package com.yahoo.mobile.client.android.monocle.fragment

import com.yahoo.mobile.client.android.monocle.model.MNCProduct

class ProductCompareSearchListener(

    private val fragment: MNCSearchFragment

) : MNCProductCompareFragment.IMNCSearchPerformListener {

    override fun showProductItemPage(product: MNCProduct) {
        fragment.searchPerformListener?.showProductItemPage(product)
    }

}
