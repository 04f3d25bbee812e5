/*
 * Shows a flagship-store section: a themed title with a watch-all control above a horizontal list
 * of store cards. FlagshipStoreViewHolder builds the inner RecyclerView once in init. It gives
 * that list its own DelegationAdapter, which renders FlagshipItemAdapterDelegate cards and a
 * WatchMoreAdapterDelegate entry, each keyed by a layout id. On each bind, the outer model's
 * flagShipItemUiModels list is handed to that inner adapter. FlagshipStoreItemDecoration puts the
 * spacing between the cards.
 */
package com.yahoo.mobile.client.android.ecshopping.delegationadapter.delegates

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpListitemDealsFlagshipStoreBinding
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegate
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.AdapterDelegateDefaults
import com.yahoo.mobile.client.android.ecshopping.delegationadapter.DelegationAdapter
import com.yahoo.mobile.client.android.ecshopping.uimodels.DsFlagshipUiModel
import com.yahoo.mobile.client.android.ecshopping.uimodels.UIModel
import com.yahoo.mobile.client.android.ecshopping.util.FestivalUtils
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.pixelSize

class FlagshipAdapterDelegate : AdapterDelegate<UIModel<*>, RecyclerView.ViewHolder> {
    override fun onCreateViewHolder(parent: ViewGroup): FlagshipStoreViewHolder {
        return FlagshipStoreViewHolder(parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: UIModel<*>) {
        // The `as` casts throw ClassCastException if the adapter sends any other holder or model
        // type here.
        onBindViewHolder(holder as FlagshipStoreViewHolder, model as DsFlagshipUiModel)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        model: UIModel<*>,
        payloads: List<Any>
    ) {
        AdapterDelegateDefaults.bindDefaultWithPayloads(this, holder, model, payloads)
    }

    fun onBindViewHolder(holder: FlagshipStoreViewHolder, item: DsFlagshipUiModel) {
        holder.bind(item)
    }

    class FlagshipStoreViewHolder(private val binding: ShpListitemDealsFlagshipStoreBinding) :
        RecyclerView.ViewHolder(binding.root) {

        constructor(parent: ViewGroup) : this(
            ShpListitemDealsFlagshipStoreBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

        /**
         * Everything in this block runs once per holder, so the inner adapter, layout manager and
         * decoration are reused across binds rather than recreated for each item.
         */
        init {
            with(binding.rvFlagshipStore) {
                setHasFixedSize(true)
                // reverseLayout is false, so items run left to right in list order.
                layoutManager = LinearLayoutManager(
                    itemView.context,
                    RecyclerView.HORIZONTAL,
                    false
                )
                addItemDecoration(FlagshipStoreItemDecoration())
                adapter = DelegationAdapter().apply {
                    addAdapterDelegate(
                        R.layout.shp_listitem_deals_flagship_store_item,
                        FlagshipItemAdapterDelegate()
                    )
                    addAdapterDelegate(
                        R.layout.shp_listitem_watch_more,
                        WatchMoreAdapterDelegate()
                    )
                }
            }

            // The theme is read only at creation; a later change to the festival text color or
            // background URL reaches only holders created afterwards.
            applyTheme()
            eventHub(this) {
                setClickableViews(
                    binding.watchAll
                )
            }
            config(this) {
                setNestedRecyclerViews(listOf(binding.rvFlagshipStore))
            }
        }

        private fun applyTheme() {
            binding.title.setTextColor(
                FestivalUtils.getStickHeaderTextColor(itemView.context)
            )
            val stickHeaderBgUrl = FestivalUtils.getStickHeaderBgUrl()
            // A null or empty URL hides the background with GONE, so it takes no space; otherwise
            // the image is loaded and shown.
            if (!stickHeaderBgUrl.isNullOrEmpty()) {
                binding.titleBackground.load(stickHeaderBgUrl)
                binding.titleBackground.visibility = View.VISIBLE
            } else {
                binding.titleBackground.visibility = View.GONE
            }
        }

        /**
         * The cast holds because init installs a DelegationAdapter on this list; replacing that
         * adapter anywhere else would make this line throw.
         */
        fun bind(flagshipUiModel: DsFlagshipUiModel) {
            (binding.rvFlagshipStore.adapter as DelegationAdapter).setData(flagshipUiModel.flagShipItemUiModels)
        }
    }

    class FlagshipStoreItemDecoration : RecyclerView.ItemDecoration() {

        /**
         * Resolved once per decoration instance; the same pixel value is used for every gap.
         */
        private val space = R.dimen.shp_ds_item_spacing.pixelSize()

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val itemPosition = parent.getChildAdapterPosition(view)
            // Only items after the first get a left gap, so spacing falls between cards and not
            // before the first one: with three cards, gaps appear before positions 1 and 2. A view
            // without an adapter position (NO_POSITION, which is -1) also gets no gap.
            if (itemPosition > 0) {
                outRect.left = space
            }
        }
    }


}
