/*
 * Shows several cross-promotion cards in a horizontal, snapping RecyclerView that sits inside one
 * row of an outer list. Binding copies the row's promotion list into the inner adapter, which is
 * itself the mutable list it shows. Each inner card is a shrink-mode
 * ESCrossPromotionSingleViewHolder, and the item decoration spaces the cards.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ESPromotionDetails
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView

class ESCrossPromotionMultipleViewHolder(
    parent: ViewGroup,
) : RecyclerView.ViewHolder(inflateItemView(parent, R.layout.shp_esstore_listitem_product_cross_promotion_multiple)) {

    private val adapter = CrossPromotionMultipleAdapter()

    /**
     * The inflated layout's root must be a RecyclerView, or this cast throws while the holder is
     * being built.
     */
    private val recyclerView = itemView as RecyclerView

    init {
        // Setup runs once per holder, and the same adapter and decoration are reused when the
        // outer list rebinds the row.
        recyclerView.layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(CrossPromotionMultipleItemDecoration())
        // Turning nested scrolling off keeps horizontal drags on this list from driving the outer
        // list's nested scrolling.
        recyclerView.isNestedScrollingEnabled = false
        LinearSnapHelper().attachToRecyclerView(recyclerView)
        // Registers the inner list with the planeswalker listing config as a nested RecyclerView
        // of this holder.
        config {
            nestedRecyclerViews = listOf(recyclerView)
        }
    }

    /**
     * Replaces the whole contents on every bind, so a recycled row never keeps promotions from an
     * earlier item.
     */
    fun bindViewHolder(item: CrossPromotionItem) {
        adapter.clear()
        // A null promotion list is treated as empty, which leaves zero cards.
        adapter.addAll(item.promotions.promotion ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    /**
     * The adapter is its own data set: clear, addAll, size and getOrNull all act on the
     * DefaultDataSet it delegates to.
     */
    class CrossPromotionMultipleAdapter :
        RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<ESPromotionDetails> by DefaultDataSet() {

        /**
         * There is only one view type, so every card uses the compact single-promotion layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ESCrossPromotionSingleViewHolder(parent, shrinkMode = true)
        }

        override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
            (baseHolder as ESCrossPromotionSingleViewHolder).run {
                // getOrNull resolves to this adapter's list, so a position past the end leaves the
                // holder's earlier content in place.
                getOrNull(position)?.let { bindViewHolder(it) }
            }
        }

        /**
         * Counts the delegated list, so it matches what onBindViewHolder can read.
         */
        override fun getItemCount() = size
    }

    class CrossPromotionMultipleItemDecoration : RecyclerView.ItemDecoration() {

        private val spacing = ViewUtils.dpToPx(12f)

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)

            // The position is -1 while a view has no adapter position, and then the offsets stay
            // at zero.
            val position = parent.getChildAdapterPosition(view)
            val count = state.itemCount
            // Example: if spacing is 25 px, the first card gets 25 on the left and 12 on the
            // right, and the gap between two middle cards is 12 + 12 = 24, because integer
            // division drops the odd pixel.
            if (position != -1 && count >= 1) {
                // Outer edges get the full spacing, gaps between items are split between both neighbours
                when (position) {
                    // With a single card, position 0 matches first, so its right edge gets only
                    // spacing / 2.
                    0 -> {
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    }
                    count - 1 -> {
                        outRect.left = spacing / 2
                        outRect.right = spacing
                    }
                    else -> {
                        outRect.left = spacing / 2
                        outRect.right = spacing / 2
                    }
                }
            }
        }
    }
}
