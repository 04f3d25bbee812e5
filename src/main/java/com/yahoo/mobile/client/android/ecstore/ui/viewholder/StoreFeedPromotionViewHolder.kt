/*
 * Store feed promotion grid card with store info enabled; the store info button and product grid
 * layout are registered as clickable through eventHub.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

class StoreFeedPromotionViewHolder(parent: ViewGroup?) : PromotionGridViewHolder(parent) {

    init {
        setEnableStoreInfo(true)

        eventHub {
            setClickableViews(storeInfoButton, productGridLayout)
        }
    }
}
