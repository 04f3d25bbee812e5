/*
 * Configures the shared point-activity holder for the store page by turning off its store info
 * section and separate touch feedback at construction.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred

@StabilityInferred(parameters = 1)
internal class ShpStorePointActivityViewHolder(parent: ViewGroup, productCount: Int)
    : ShpStoreBasePointActivityViewHolder(parent, productCount) {

    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
    }
}
