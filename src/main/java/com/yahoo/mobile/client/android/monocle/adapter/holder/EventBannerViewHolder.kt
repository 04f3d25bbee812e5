/*
 * Shows a product's events as a horizontal nested list, using one EventAdapter per holder. bindTo
 * passes the events to the adapter and reports the display to the search tracker. A private
 * DividerItemDecoration subclass draws the divider drawable between banners and trims the offsets
 * at the end of the list.
 */
package com.yahoo.mobile.client.android.monocle.adapter.holder

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.drawable
import com.yahoo.mobile.client.android.monocle.R
import com.yahoo.mobile.client.android.monocle.adapter.EventAdapter
import com.yahoo.mobile.client.android.monocle.model.MNCProduct
import com.yahoo.mobile.client.android.monocle.model.eventBannerTitle
import com.yahoo.mobile.client.android.monocle.tracking.IMNCSrpTracker
import com.yahoo.mobile.client.android.monocle.uimodel.MNCSearchConditionData

class EventBannerViewHolder(parent: ViewGroup, private val tracker: IMNCSrpTracker) :
    RecyclerView.ViewHolder(parent.inflateItemView(R.layout.ymnc_item_event_banner)) {
    private val adapter: EventAdapter = EventAdapter()

    private val recyclerView: RecyclerView by lazy {
        itemView.findViewById<RecyclerView>(R.id.ymnc_event_banner_recycler_view)
    }

    init {
        val context = itemView.context
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.addItemDecoration(ItemDecoration(context))

        config {
            setNestedRecyclerViews(listOf(recyclerView))
        }
    }

    fun bindTo(conditionData: MNCSearchConditionData, product: MNCProduct) {
        adapter.setData(conditionData, product.events)
        // Two events with banner titles A and B give "A,B"; no events give an empty string.
        val i13nFilterText = product.events.joinToString(",") { it.eventBannerTitle() }
        // Runs on every bindTo, so a display is logged each time this row is bound.
        tracker.logEventDisplay(conditionData, i13nFilterText, false)
    }

    private class ItemDecoration(context: Context) : DividerItemDecoration(context, HORIZONTAL) {
        init {
            setDrawable(drawable(R.drawable.ymnc_divider_8dp))
        }

        /**
         * The super call sets the divider's width as each child's right offset. That gap is kept
         * for every child except the last: with 3 items, positions 0 and 1 keep it and position 2
         * has none. A lone item gets no offsets at all, and views without an adapter position keep
         * the super offset.
         */
        override fun getItemOffsets(rect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(rect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            if (position == RecyclerView.NO_POSITION) {
                return
            }
            val totalItems = state.itemCount
            if (totalItems <= 1) {
                rect.set(0, 0, 0, 0)
            } else if (position == (totalItems - 1)) {
                rect.right = 0
            }
        }
    }
}
