/*
 * Shows several cross-promotions as one horizontally scrolling, snapping row inside a single list
 * item. The item view itself is the inner RecyclerView. bindViewHolder replaces the adapter's list
 * with the item's promotions. The adapter builds one ShpStoreCrossPromotionSingleViewHolder per
 * promotion and passes the window bounds callback through to each. An item decoration spaces the
 * cards, and the inner list is registered with the listing configuration as a nested RecyclerView.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStorePromotionDetail
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCrossPromotionItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultDataSet
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.inflateItemView
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.dp
import kotlin.math.roundToInt

/**
 * View holder for displaying [ShpStoreCrossPromotionItem].
 */
internal class ShpStoreCrossPromotionMultipleViewHolder(
    parent: ViewGroup,
    getCurrentWindowBounds: () -> Rect
) : ViewHolder(inflateItemView(parent, R.layout.shp_esstore_listitem_product_cross_promotion_multiple)) {

    private val adapter = CrossPromotionMultipleAdapter(getCurrentWindowBounds)
    /**
     * The cast requires the root of the inflated layout to be a RecyclerView. Any other root
     * throws ClassCastException when the holder is built.
     */
    private val recyclerView = (itemView as RecyclerView).apply {
        layoutManager = LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        setHasFixedSize(true)
        adapter = this@ShpStoreCrossPromotionMultipleViewHolder.adapter
        addItemDecoration(CrossPromotionMultipleItemDecoration())
        setNestedScrollingEnabled(false)
        // After a fling or drag, the row settles with the card nearest the centre snapped into
        // place.
        LinearSnapHelper().attachToRecyclerView(this)
    }

    init {
        config {
            setNestedRecyclerViews(listOf(recyclerView))
        }
    }

    fun bindViewHolder(item: ShpStoreCrossPromotionItem) {
        adapter.clear()
        // A null promotion list becomes empty. Because clear runs first, the row then shows no
        // cards rather than keeping the old ones.
        adapter.addAll(item.promotions.promotion ?: emptyList())
        // No diffing is done, so every card is rebound.
        adapter.notifyDataSetChanged()
    }

    /**
     * The adapter is also its own data list, since MutableList is delegated to DefaultDataSet.
     * clear, addAll, size and getOrNull all work on that backing data.
     */
    class CrossPromotionMultipleAdapter(
        private val getCurrentWindowBounds: () -> Rect
    ) : RecyclerView.Adapter<ViewHolder>(),
        ConfigurableAdapter by DefaultConfigurableAdapter(),
        MutableList<ShpStorePromotionDetail> by DefaultDataSet() {

        override fun getItemCount(): Int = size

        /**
         * Every view type gets the same single-promotion holder. The shared window bounds callback
         * is handed to each one.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
            ShpStoreCrossPromotionSingleViewHolder(
                parent,
                true,
                getCurrentWindowBounds
            )

        /**
         * If the position is outside the list, binding is skipped and the holder keeps whatever it
         * showed before.
         */
        override fun onBindViewHolder(baseHolder: ViewHolder, position: Int) {
            (baseHolder as ShpStoreCrossPromotionSingleViewHolder).bindViewHolder(getOrNull(position) ?: return)
        }
    }

    class CrossPromotionMultipleItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * 12dp is converted to pixels and rounded once, when the decoration is created.
         */
        private val spacing = 12.dp.roundToInt()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)

            // Views that are being removed report NO_POSITION. Their offsets stay as the base
            // class set them.
            val position = parent.getChildAdapterPosition(view)
            val totalItemsCount = state.itemCount
            if (position != RecyclerView.NO_POSITION && totalItemsCount >= 1) {
                // With spacing 36px, the first card gets left 36 and right 18, middle cards get 18
                // on each side, and the last card gets 18 and 36. So every gap between cards is
                // 36px, the same as the outer edges. A single card matches branch 0 first and gets
                // right 18. Integer halving rounds down, so spacing 25 gives gaps of 24.
                when (position) {
                    0 -> {
                        outRect.left = spacing
                        outRect.right = spacing / 2
                    }
                    totalItemsCount - 1 -> {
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
