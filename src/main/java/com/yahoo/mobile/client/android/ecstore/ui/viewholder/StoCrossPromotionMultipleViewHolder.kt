/*
 * Shows a horizontally scrolling carousel of promotion cards inside one list row; binding.root is
 * itself the inner RecyclerView. The holder builds one CrossPromotionMultipleAdapter at
 * construction, wires it to a horizontal layout manager, a snap helper and a spacing decoration,
 * then registers the inner list with the listing configuration. Each bindTo call replaces the
 * adapter's whole promotion list and redraws it. The adapter turns each PromotionDetail into a
 * StoCrossPromotionSingleViewHolder created in shrink mode, so every card has a fixed width.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.databinding.StoItemProductCrossPromotionMultipleBinding
import com.yahoo.mobile.client.android.ecstore.models.PromotionDetail
import com.yahoo.mobile.client.android.ecstore.models.StoBoothPromotionItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

class StoCrossPromotionMultipleViewHolder(
    private val binding: StoItemProductCrossPromotionMultipleBinding
) : RecyclerView.ViewHolder(binding.root) {
    constructor(parent: ViewGroup) : this(
        StoItemProductCrossPromotionMultipleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    /**
     * One adapter lives for the life of this holder; later binds swap its contents instead of
     * replacing it.
     */
    private val promotionAdapter = CrossPromotionMultipleAdapter()

    init {
        binding.root.apply {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            // The carousel's own size does not depend on its items, so content changes do not
            // force the outer row to re-measure.
            setHasFixedSize(true)
            adapter = promotionAdapter
            addItemDecoration(CrossPromotionMultipleItemDecoration())
        }
        // Makes a fling settle with one card snapped to the center rather than stopping between
        // cards.
        LinearSnapHelper().attachToRecyclerView(binding.root)

        // Declares the inner list to the listing library's configuration as a nested RecyclerView
        // of this row.
        config {
            nestedRecyclerViews = listOf(binding.root)
        }
    }

    fun bindTo(item: StoBoothPromotionItem.CrossPromotionItem) {
        // Clear, add, then a full refresh, since there is no diffing; null promotions leave an
        // empty carousel.
        promotionAdapter.clear()
        promotionAdapter.addAll(item.promotions?.promotion ?: emptyList())
        promotionAdapter.notifyDataSetChanged()
    }

    /**
     * The adapter is itself the promotion list through delegation to DefaultDataSet, so get, size,
     * clear and addAll act on its backing data directly.
     */
    class CrossPromotionMultipleAdapter :
        RecyclerView.Adapter<StoCrossPromotionSingleViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<PromotionDetail> by DefaultDataSet() {

        override fun onBindViewHolder(holder: StoCrossPromotionSingleViewHolder, position: Int) {
            // setData hands the holder, position and item to the configurable layer before the
            // card's views are filled.
            val item = get(position).also { setData(holder, position, it) }
            holder.bindTo(item)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StoCrossPromotionSingleViewHolder {
            // New cards are built in shrink mode and receive this adapter's configuration.
            return StoCrossPromotionSingleViewHolder(parent, shrinkMode = true).also {
                configuration.applyTo(it)
            }
        }

        override fun getItemCount(): Int = size
    }

    class CrossPromotionMultipleItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // With 12dp spacing the first card gets 12dp left and 6dp right, middle cards 6dp on
            // each side, and the last card 6dp left and 12dp right, so neighbours sit 12dp apart.
            val itemSpace = getDpInt(12)
            val itemPosition = parent.getChildAdapterPosition(view)
            val itemCount = state.itemCount
            val lastIndex = itemCount - 1

            // A view with no adapter position, such as one being removed, keeps the offsets set by
            // super.
            if (itemPosition == RecyclerView.NO_POSITION || itemCount < 1) return

            if (itemPosition == 0) {
                outRect.left = itemSpace
                outRect.right = itemSpace / 2
            } else if (itemPosition == lastIndex) {
                outRect.left = itemSpace / 2
                outRect.right = itemSpace
            } else {
                outRect.left = itemSpace / 2
                outRect.right = itemSpace / 2
            }
        }
    }
}
