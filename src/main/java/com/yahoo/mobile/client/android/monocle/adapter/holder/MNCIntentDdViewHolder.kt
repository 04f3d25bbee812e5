/*
 * Abstract RecyclerView holder that, whenever an instance is built, calls eventHub on itself and
 * passes its whole itemView to setClickableViews.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.view.View

import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

@StabilityInferred(parameters = 0)
abstract class MNCIntentDdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    init {
        eventHub(this) {
            setClickableViews(itemView)
        }
    }
}
