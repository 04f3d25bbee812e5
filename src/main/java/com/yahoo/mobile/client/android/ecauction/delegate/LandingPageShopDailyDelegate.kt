package com.yahoo.mobile.client.android.ecauction.delegate

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.yahoo.mobile.client.android.ecauction.adapters.AucBaseRecyclerListAdapter
import com.yahoo.mobile.client.android.ecauction.adapters.AucLandingPageAdapter
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageShopDailyBinding
import com.yahoo.mobile.client.android.ecauction.core.databinding.AucLandingPageShopDailyItemBinding
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDaily
import com.yahoo.mobile.client.android.ecauction.models.CmsShopDailyItem
import com.yahoo.mobile.client.android.ecauction.models.internal.ShopDailyUIModule
import com.yahoo.mobile.client.android.libs.planeswalker.listing.AdapterConfiguration
import com.yahoo.mobile.client.android.libs.planeswalker.listing.config
import com.yahoo.mobile.client.android.libs.planeswalker.listing.eventHub
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import com.yahoo.mobile.client.android.libs.planeswalker.resourceresolver.getDpInt

/**
 * This delegate handles the rendering of Shop Daily modules on the Landing Page.
 *
 * It is responsible for creating the view holder and binding data to it.
 * Also passes the AdapterConfiguration to the view holder so that the nested items
 * are managed by the same configuration.
 */
class LandingPageShopDailyDelegate(private val configuration: AdapterConfiguration) :
    AucLandingPageAdapter.LandingPageAdapterDelegate<ShopDailyUIModule> {

    override fun onCreateViewHolder(parent: ViewGroup): AucLandingPageAdapter.LandingPageViewHolder =
        ShopDailyViewHolder(parent, configuration)

    /**
     * A holder that is not a ShopDailyViewHolder is left unbound without an error.
     */
    override fun onBindViewHolder(item: ShopDailyUIModule, holder: RecyclerView.ViewHolder) {
        (holder as? ShopDailyViewHolder)?.bindData(item)
    }

    override fun onDataRefreshing() {
        // NO-OP
    }

    override fun onViewAttachedToWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        // NO-OP
    }

    override fun onViewDetachedFromWindow(holder: AucLandingPageAdapter.LandingPageViewHolder) {
        // NO-OP
    }

    /**
     * Represents one shop daily item entry of the horizontal carousel.
     *
     * Since this is a nested RecyclerView of the parent, use [AdapterConfiguration] to
     * manage user interaction and view visibility
     */
    class ShopDailyItemViewHolder(
        private val binding: AucLandingPageShopDailyItemBinding,
        private val configuration: AdapterConfiguration
    ) : RecyclerView.ViewHolder(binding.root) {

        constructor(
            parent: ViewGroup,
            configuration: AdapterConfiguration
        ) : this(
            AucLandingPageShopDailyItemBinding.inflate(LayoutInflater.from(parent.context),
                parent, false
            ),
            configuration
        )

        init {
            // Apply configuration
            configuration.applyTo(this)

            // Register the ShopDailyItem as a clickable view
            eventHub {
                setClickableViews(binding.root)
            }
        }

        fun bind(item: CmsShopDailyItem) {
            setData(bindingAdapterPosition, item)

            // Show the item title on the button
            binding.button.text = item.title
        }
    }

    /**
     * Used for handling View Holder recycling as the parent adapter initializes and populates
     * the shop daily items RecyclerView.
     */
    class ShopDailyItemRecyclerViewListAdapter(
        private val configuration: AdapterConfiguration
    ) : AucBaseRecyclerListAdapter<CmsShopDailyItem, ShopDailyItemViewHolder>(
        CmsShopDailyItemCallback()
    ) {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShopDailyItemViewHolder {
            return ShopDailyItemViewHolder(parent, configuration)
        }

        override fun onBindViewHolder(holder: ShopDailyItemViewHolder, position: Int) {
            // This throws if the list holds a null at this position.
            val item = getItem(position)!!
            holder.bind(item)
        }
    }

    /**
     * Provides diff-ing utils to determine what elements in [CmsShopDailyItem] list changed.
     */
    class CmsShopDailyItemCallback : DiffUtil.ItemCallback<CmsShopDailyItem>() {

        /**
         * Items match only when they are the same instance, so a refreshed list of equal but new
         * objects is diffed as removals plus insertions.
         */
        override fun areItemsTheSame(
            oldItem: CmsShopDailyItem,
            newItem: CmsShopDailyItem
        ): Boolean = oldItem === newItem

        /**
         * This runs only for pairs that passed the identity check above, so it compares an item
         * with itself.
         */
        override fun areContentsTheSame(
            oldItem: CmsShopDailyItem,
            newItem: CmsShopDailyItem
        ): Boolean = oldItem == newItem
    }

    /**
     * View holder for the Shop Daily module.
     *
     * This view holder is responsible for wiring up the data from [ShopDailyUIModule] to
     * its view component, which is the RecyclerView that holds rows of Shop Daily entries.
     *
     * This view holder is composed of the module layout ([AucLandingPageShopDailyBinding])
     * and a nested RecyclerView of [ShopDailyItemViewHolder] entries.
     */
    class ShopDailyViewHolder(
        private val binding: AucLandingPageShopDailyBinding,
        private val configuration: AdapterConfiguration
    ) : AucLandingPageAdapter.LandingPageViewHolder(binding.root){

        // Hold onto reference of this view holder's RecyclerView adapter object to keep track of list
        private val listAdapter = ShopDailyItemRecyclerViewListAdapter(configuration)

        constructor(parent: ViewGroup, configuration: AdapterConfiguration) : this(
            AucLandingPageShopDailyBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            ),
            configuration
        )

        init {
            // Set nested RecyclerViews in the parent configuration to properly manage bound items
            config {
                setNestedRecyclerViews(listOf(binding.recyclerView))
            }

            // Add the module specific adapter and layout manager to parent RecyclerView
            binding.recyclerView.apply {
                // This adapter lives as long as the holder, so each bindData call diffs against
                // the list submitted before it.
                adapter = listAdapter
                // Two spans scrolling horizontally give two rows, which is what the decoration's
                // span 0 and span 1 cases assume.
                layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.HORIZONTAL)
                addItemDecoration(ShopDailyItemDecoration())
            }
        }

        /**
         * Bind data to the [ShopDailyViewHolder] and submit that list to the
         * associated nested RecyclerView.
         */
        fun bindData(uiModule: ShopDailyUIModule) {
            // The cast throws if the module's dataModel is not a CmsShopDaily.
            val dataList: List<CmsShopDailyItem> = (uiModule.dataModel as CmsShopDaily).items
            listAdapter.submitList(dataList)
        }
    }

    /**
     * Dimension logic for the horizontal carousel. This is what sets the end-to-end padding
     * to the carousel module, as well as sets the horizontal margins between each entry item.
     */
    class ShopDailyItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // If the layout manager or layout params are not staggered-grid ones, the offsets stay
            // zero.
            val layoutManager = parent.layoutManager as? StaggeredGridLayoutManager ?: return
            val layoutParams =
                view.layoutParams as? StaggeredGridLayoutManager.LayoutParams ?: return

            // A view with no adapter position gets -1 here, which counts as a leading item and
            // gets 12 dp on the left.
            val itemPosition = parent.getChildAdapterPosition(view)
            val spanCount = layoutManager.spanCount
            val spanIndex = layoutParams.spanIndex

            // Left padding
            outRect.left = if (itemPosition < spanCount) {
                getDpInt(12)
            } else {
                getDpInt(4)
            }

            // Right padding
            val itemCount = state.itemCount
            // Only the last spanCount positions get the 12 dp end padding; with 7 items and 2
            // spans, positions 5 and 6 get 12 dp on the right and the rest get 4 dp.
            outRect.right = if (itemPosition < itemCount && itemCount - spanCount <= itemPosition) {
                getDpInt(12)
            } else {
                getDpInt(4)
            }

            // Vertical padding between rows
            when (spanIndex) {
                0 -> outRect.bottom = getDpInt(4)
                1 -> outRect.top = getDpInt(4)
            }
        }
    }
}
