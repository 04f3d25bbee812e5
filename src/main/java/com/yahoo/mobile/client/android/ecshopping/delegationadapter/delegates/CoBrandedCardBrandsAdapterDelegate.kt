/*
 * Builds a co-branded card section: a header with a title, a subtitle and a watch-all control
 * above a horizontally scrolling list of brands. Each CoBrandedCardBrandsViewHolder owns its own
 * DelegationAdapter, which renders brands through CoBrandedCardBrandItemAdapterDelegate.
 * Inner-list setup, click wiring and nested-list config all run once in init. bind only updates
 * header visibility and pushes the brand list into the inner adapter.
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
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.CoBrandedCardBrandsUiModel
import com.yahoo.mobile.client.android.ecshopping.util.ViewUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub

internal class CoBrandedCardBrandsAdapterDelegate :
    AdapterDelegate<CoBrandedCardBrandsUiModel, CoBrandedCardBrandsAdapterDelegate.CoBrandedCardBrandsViewHolder> {
    override fun onBindViewHolder(holder: CoBrandedCardBrandsViewHolder, item: CoBrandedCardBrandsUiModel) {
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup): CoBrandedCardBrandsViewHolder {
        return CoBrandedCardBrandsViewHolder(parent)
    }

    /**
     * Spaces the inner brand list. The first item gets a 12 dp left offset and every item gets a
     * 12 dp right offset. With three brands the row reads 12, A, 12, B, 12, C, 12, so every gap is
     * equal.
     */
    private class CoBrandedCardBrandItemDecoration : RecyclerView.ItemDecoration() {
        private val offset = ViewUtils.dpToPx(12f)
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = offset
            }
            outRect.right = offset
        }
    }

    class CoBrandedCardBrandsViewHolder(parent: ViewGroup) : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.shp_listitem_deals_cobranded_card_brands, parent, false)) {
        private val binding = ShpListitemDealsCobrandedCardBrandsBinding.bind(itemView)
        /**
         * Registers the item delegate under the same layout id that the delegate inflates. Each
         * outer holder gets its own adapter instance.
         */
        private val delegationAdapter = DelegationAdapter().apply {
            addAdapterDelegate(R.layout.shp_listitem_deals_cobranded_card_brand, CoBrandedCardBrandItemAdapterDelegate())
        }

        init {
            binding.brandList.apply {
                // Tells RecyclerView that its own size does not change with adapter contents, so
                // setData does not force a full relayout of the list view.
                setHasFixedSize(true)
                addItemDecoration(CoBrandedCardBrandItemDecoration())
                layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                adapter = delegationAdapter
            }

            eventHub {
                this.setClickableViews(binding.watchAll)
            }

            config {
                // Passes the inner brand list to the listing config as a nested RecyclerView of
                // this row.
                setNestedRecyclerViews(listOf(binding.brandList))
            }
        }

        fun bind(item: CoBrandedCardBrandsUiModel) {
            // An empty string hides a view with GONE, so the view takes no space in the header.
            if (item.mainTitle.isNotEmpty()) {
                binding.title.text = item.mainTitle
                binding.title.visibility = View.VISIBLE
            } else {
                binding.title.visibility = View.GONE
            }

            if (item.subTitle.isNotEmpty()) {
                binding.subtitle.text = item.subTitle
                binding.subtitle.visibility = View.VISIBLE
            } else {
                binding.subtitle.visibility = View.GONE
            }

            // Only the emptiness of moreBrandUrl is used here, to decide whether watchAll shows;
            // its value is not read.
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
}
