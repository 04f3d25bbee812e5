/*
 * Reuses the promotion grid holder's layout and binding, changing only one setting: store info is
 * disabled once at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ESPromotionGridViewHolder

/**
 * ViewHolder for displaying PromoInfo in store page.
 */
class ESStorePromotionViewHolder(parent: ViewGroup): ESPromotionGridViewHolder(parent) {
    init {
        setEnableStoreInfo(false)
    }
}
