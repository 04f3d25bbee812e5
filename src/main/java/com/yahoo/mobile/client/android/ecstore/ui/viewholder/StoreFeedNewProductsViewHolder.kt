/*
 * Store feed new-products grid card with collection adding and promotion info switched off; the
 * store info button and product grid are registered as clickable through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoreFeedNewProductsViewHolder(parent: ViewGroup, productCount: Int) : ProductGridViewHolder(parent, productCount) {

    init {
        setEnableAddCollection(false)
        setEnablePromotionInfo(false)

        eventHub {
            setClickableViews(storeInfoButton, productGridContainer)
        }
    }
}
