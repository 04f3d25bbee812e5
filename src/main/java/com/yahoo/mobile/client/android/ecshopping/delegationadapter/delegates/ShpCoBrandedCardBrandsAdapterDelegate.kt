/*
 * Shows a co-branded card brands module: a header with an optional title, subtitle and "watch all"
 * control, above a horizontal list of brands nested inside this row. Each view holder owns its own
 * ShpDelegationAdapter, which hands brand items to ShpCoBrandedCardBrandItemAdapterDelegate. The
 * outer delegate wraps its constructor callback so that the holder reports
 * ShpModuleSwipeType.BRANDS the first time the nested list moves sideways. The nested list is set
 * up once in init and passed to config, so bind only toggles visibility and pushes data.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsCobrandedCardBrandsBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpAdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.ShpDelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpModuleSwipeType
import com.yahoo.mobile.client.android.ecshopping.uimodels.ShpCoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.libs.ecmix.utils.buildViewHolderStateCallback
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

/**
 * onFirstTimeSwipe runs at most once per view holder and not once per bound item, because the
 * scroll listener removes itself after the first horizontal movement.
 */
class ShpCoBrandedCardBrandsAdapterDelegate(
    private val onFirstTimeSwipe: (ShpModuleSwipeType) -> Unit
) : ShpAdapterDelegate<ShpCoBrandedCardBrandsUiModel, ShpCoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder> {
    override fun onCreateViewHolder(
        parent: ViewGroup
    ): CoBrandedCardBrandsViewHolder = CoBrandedCardBrandsViewHolder(
        parent = parent,
        onFirstTimeSwipe = { onFirstTimeSwipe(ShpModuleSwipeType.BRANDS) }
    )

    override fun onBindViewHolder(
        holder: CoBrandedCardBrandsViewHolder,
        item: ShpCoBrandedCardBrandsUiModel
    ) = holder.bind(item)

    class CoBrandedCardBrandsViewHolder(parent: ViewGroup, private val onFirstTimeSwipe: () -> Unit) : RecyclerView.ViewHolder(
        LayoutInflater.from(parent.context)
            .inflate(
                R.layout.shp_listitem_deals_cobranded_card_brands,
                parent,
                false
            )
    ) {
        internal val binding = ShpListitemDealsCobrandedCardBrandsBinding.bind(itemView)
        // The brand item's layout resource id doubles as the view type key, which matches the
        // layout that delegate inflates.
        private val delegationAdapter: ShpDelegationAdapter =
            ShpDelegationAdapter().apply {
                addAdapterDelegate(
                    viewType = R.layout.shp_listitem_deals_cobranded_card_brand,
                    delegate = ShpCoBrandedCardBrandItemAdapterDelegate()
                )
            }
        private val scrollListener = (object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // RecyclerView also calls onScrolled with dx and dy both 0 after a layout pass,
                // and dy can change without sideways movement, so only a non-zero dx counts as a
                // swipe.
                if (dx != 0) {
                    // The listener is removed before the callback runs, so later horizontal
                    // scrolls on this holder never call onFirstTimeSwipe again.
                    recyclerView.removeOnScrollListener(this)
                    onFirstTimeSwipe()
                }
            }
        })

        init {
            binding.run {
                brandList.run {
                    // This tells RecyclerView that changes to the adapter's contents never resize
                    // the nested list, so new data does not force a full relayout of the list.
                    setHasFixedSize(true)
                    addItemDecoration(
                        CoBrandedCardBrandItemDecoration(
                            pixelSize(R.dimen.shp_ds_listview_item_inner_horizontal_spacing)
                        )
                    )
                    // The orientation is HORIZONTAL and reverseLayout is false, so brands run left
                    // to right. This orientation is what the dx check in scrollListener relies on.
                    layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    adapter = delegationAdapter
                    addOnScrollListener(scrollListener)
                }
            }

            eventHub {
                setClickableViews(binding.watchAll)
            }

            // Only brandList is passed to both setNestedRecyclerViews and rememberState. The
            // header views take no part in this.
            config {
                setNestedRecyclerViews(
                    listOf(
                        binding.brandList
                    )
                )

                setStateCallback(
                    buildViewHolderStateCallback {
                        rememberState(binding.brandList)
                    }
                )
            }
        }

        // Each header view is shown only when its text is non-empty. For example, a mainTitle of
        // "" sets title to GONE, and "Cards" sets its text and makes it VISIBLE again. This resets
        // visibility on a recycled holder.
        fun bind(item: ShpCoBrandedCardBrandsUiModel) {
            if (item.mainTitle.isNotEmpty()) {
                binding.title.run {
                    text = item.mainTitle
                    visibility = View.VISIBLE
                }
            } else {
                binding.title.visibility = View.GONE
            }

            if (item.subTitle.isNotEmpty()) {
                binding.subtitle.run {
                    text = item.subTitle
                    visibility = View.VISIBLE
                }
            } else {
                binding.subtitle.visibility = View.GONE
            }

            // Only whether moreBrandUrl is empty matters here. The URL itself is not stored in
            // this holder.
            if (item.moreBrandUrl.isNotEmpty()) {
                binding.watchAll.visibility = View.VISIBLE
            } else {
                binding.watchAll.visibility = View.GONE
            }

            if (item.brands.isNotEmpty()) {
                delegationAdapter.setData(item.brands)
            }
        }
    }

    /**
     * RecyclerView zeroes outRect before calling getItemOffsets, so setting only the right edge
     * adds space after each item. With an offset of 8 px and three brands, each brand, including
     * the last, gets 8 px to its right.
     */
    private class CoBrandedCardBrandItemDecoration(private val offset: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            outRect.right = offset
        }
    }
}
