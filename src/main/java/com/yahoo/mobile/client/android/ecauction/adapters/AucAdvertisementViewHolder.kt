/*
 * Wraps another MNCItemViewHolder's itemView in a new holder and, at construction, registers the
 * bottom-right button as a clickable view with eventHub; nothing is registered when that button is
 * null.
 */
package com.yahoo.mobile.client.android.ecauction.adapters

import androidx.compose.runtime.internal.StabilityInferred
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.monocle.adapter.holder.MNCItemViewHolder

@StabilityInferred(parameters = 0)
class AucAdvertisementViewHolder(val delegateViewHolder: MNCItemViewHolder) :
    MNCItemViewHolder(delegateViewHolder.itemView) {

    init {
        eventHub(this) {
            bottomRightButton?.let {
                setClickableViews(it)
            }
        }
    }
}
