/*
 * Store-page variant of the point activity holder that turns off store info and separate touch
 * feedback when constructed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup

class ESStorePointActivityViewHolder(parent: ViewGroup, viewType: Int): ESPointActivityViewHolder(parent, viewType) {

    init {
        setEnableStoreInfo(false)

        setEnableSeparateTouchFeedback(false)
    }
}
