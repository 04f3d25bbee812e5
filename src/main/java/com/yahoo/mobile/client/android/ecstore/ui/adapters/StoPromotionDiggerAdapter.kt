/*
 * Drives a paged RecyclerView list of StoPromotionDiggerItem rows: a category bar, a filter bar, a
 * tag toggle, product, promotion, coupon and point-event cards, and no-result, tutorial and empty
 * rows. getItemViewType turns each item's viewType into its ordinal, onCreateViewHolder turns that
 * number back into a Type and builds a configured holder, and onBindViewHolder casts the item to
 * the subclass that matches the holder and binds it. Listeners are stored by the setters and
 * passed to holders only when a holder is created. Items carry an isDirty flag that the diff
 * callback reads to force a rebind, and configuration saves holder state on detach or recycle and
 * restores it after each bind.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.OnSubCategoriesClickListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.StoPromotionDiggerItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDiggerTagToggleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDiggerTutorialViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoEmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFilterLayoutViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoNoResultViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSubCategoriesViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * The three LiveData values are read only while a row is being bound, so a change in them shows on
 * screen only after the affected rows are notified. showStoreInfo is applied once, when the grid
 * and coupon holders are created.
 */
class StoPromotionDiggerAdapter(
    private val selectedFilter: LiveData<StoFeedFilter>,
    private val showOnlyShopActivities: LiveData<Boolean>,
    private val isTutorialCardVisible: LiveData<Boolean?>? = null,
    private val showStoreInfo: Boolean = true
) : PagingDataAdapter<StoPromotionDiggerItem, RecyclerView.ViewHolder>(
    diffCallback
), ConfigurableAdapter by DefaultConfigurableAdapter() {
    private var filterCheckedListener: OnFilterCheckedListener? = null
    private var subCategoriesClickListener: OnSubCategoriesClickListener? = null
    private var tagToggleChangeListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Filled only while coupon cards are bound. It maps a coupon id to the adapter position where
     * that card was last bound, and a later bind of the same id overwrites the earlier entry.
     */
    private val couponIdToCardIndexMap = mutableMapOf<String, Int>()

    /**
     * Placeholders in the snapshot are null, so this acts on the first loaded item, whatever its
     * type. If no item is loaded yet, it does nothing.
     */
    fun notifyTutorialCardChanged() {
        val snapshot = snapshot()
        snapshot.indexOfFirst { it != null }.let { position ->
            if (position == -1) {
                return@let
            }

            // The dirty flag makes areContentsTheSame return false for this item in the next diff.
            // onBindViewHolder clears the flag again.
            snapshot[position]?.isDirty = true
            notifyItemChanged(position)
        }
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<StoPromotionDiggerItem>() {
            // Any two items with the same view type count as the same item. For example, two
            // CouponWith1Product cards match each other even when they hold different coupons.
            override fun areItemsTheSame(oldItem: StoPromotionDiggerItem, newItem: StoPromotionDiggerItem): Boolean {
                // items are matched by their view type only
                return oldItem.viewType == newItem.viewType
            }

            // For example, a clean old item paired with a dirty new item gives false, so DiffUtil
            // sends a change and the row is bound again.
            override fun areContentsTheSame(oldItem: StoPromotionDiggerItem, newItem: StoPromotionDiggerItem): Boolean {
                // return true only if items aren't dirty
                // this forces to refresh the dirty item
                return !oldItem.isDirty && !newItem.isDirty
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item at this point throws, so this adapter works only when every position it is
        // asked about holds a loaded item.
        val item = getItem(position) ?: IllegalStateException("Can't get item at $position").let { throw it }
        return item.viewType.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A null item skips the whole bind, so its dirty flag and the restore of saved state are
        // skipped too.
        val item = getItem(position) ?: return
        setData(holder, position, item)
        when (holder) {
            is StoSubCategoriesViewHolder -> {
                // The cast assumes that the holder created for an item's view type matches the
                // item's subclass. If the two ever differ, it throws ClassCastException.
                item as StoPromotionDiggerItem.CategoryBar
                holder.bindTo(item.categories)
            }

            is StoFilterLayoutViewHolder -> {
                item as StoPromotionDiggerItem.FilterBar
                val filters = item.filters
                // When the LiveData has no value yet, the item's own default filter is shown as
                // selected.
                val currentSelectedFilter = selectedFilter.value ?: item.defaultFilter
                // The filter list is set only on a holder that has none yet. Later binds update
                // only the selection, so a FilterBar item with different filters does not replace
                // filters already shown in a reused holder.
                if (!holder.hasFilter()) {
                    holder.setFilters(filters, currentSelectedFilter)
                } else {
                    holder.setSelectedFilter(currentSelectedFilter)
                }
            }

            is StoDiggerTagToggleViewHolder -> {
                // A missing value counts as false.
                holder.bindViewHolder(showOnlyShopActivities.value ?: false)
            }

            is StoPromotionGridViewHolder -> {
                item as StoPromotionDiggerItem.NewPromotionCard
                holder.bindTo(item.feed.asPromotionFeed())
            }

            is StoCrossPromotionViewHolder -> {
                item as StoPromotionDiggerItem.CrossPromotionCard
                holder.bindTo(item.feed.asCrossPromotionFeed())
            }

            is StoProductGridViewHolder -> {
                item as StoPromotionDiggerItem.NewProductCard
                holder.bindTo(item.feed.asNewProductsFeed())
            }

            is StoCouponViewHolder -> {
                // The same holder class serves both coupon cards and point-event cards, and any
                // other item type leaves the holder unbound.
                when (item) {
                    is StoPromotionDiggerItem.CouponCard -> {
                        val feed = item.feed
                        holder.bindTo(feed.asCouponFeed(), feed.getStoreTopProductUrls())
                        // A null couponId is stored under the empty-string key, so all such cards
                        // share one entry.
                        couponIdToCardIndexMap[feed.couponId ?: ""] = position
                    }

                    is StoPromotionDiggerItem.PointCard -> {
                        holder.bindTo(item.feed.asPointEventFeed(), item.feed.getStoreTopProductUrls())
                    }
                    else -> {}
                }
            }

            is StoDiggerTutorialViewHolder -> {
                // A null LiveData, or one with no value, keeps the tutorial card hidden.
                holder.setVisible(isTutorialCardVisible?.value ?: false)
            }
        }

        // Clearing the flag after binding makes the next diff treat this item as unchanged, unless
        // it is marked dirty again.
        item.isDirty = false
        // Restoring happens after the data is bound. It pairs with the saveState calls made on
        // detach and on recycle.
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type.of reverses the ordinal from getItemViewType. For example, NewProduct3 arrives here
        // and produces a product grid holder showing 3 products.
        val type = StoPromotionDiggerItem.Type.of(viewType)
        return when (type) {
            // Listeners are read at creation, so a listener set after holders exist does not reach
            // those holders.
            StoPromotionDiggerItem.Type.Categories -> StoSubCategoriesViewHolder(parent)
                .setOnClickListener(subCategoriesClickListener)

            StoPromotionDiggerItem.Type.Filters -> StoFilterLayoutViewHolder(parent)
                .setOnFilterCheckedListener(filterCheckedListener)

            StoPromotionDiggerItem.Type.TagToggle -> StoDiggerTagToggleViewHolder(parent, false).setOnClickListener(
                tagToggleChangeListener
            )

            StoPromotionDiggerItem.Type.NewProduct1 -> createNewProductsViewHolder(parent, 1)

            StoPromotionDiggerItem.Type.NewProduct2 -> createNewProductsViewHolder(parent, 2)

            StoPromotionDiggerItem.Type.NewProduct3 -> createNewProductsViewHolder(parent, 3)

            StoPromotionDiggerItem.Type.NewProduct4 -> createNewProductsViewHolder(parent, 4)

            StoPromotionDiggerItem.Type.NewProduct5 -> createNewProductsViewHolder(parent, 5)

            StoPromotionDiggerItem.Type.NewProduct6 -> createNewProductsViewHolder(parent, 6)

            StoPromotionDiggerItem.Type.NewPromotion -> createPromotionViewHolder(parent)

            StoPromotionDiggerItem.Type.CrossPromotion -> StoCrossPromotionViewHolder(parent) as RecyclerView.ViewHolder

            StoPromotionDiggerItem.Type.CouponWith1Product -> createCouponViewHolder(parent, 1)

            StoPromotionDiggerItem.Type.CouponWith4Products -> createCouponViewHolder(parent, 4)

            StoPromotionDiggerItem.Type.PointEventsWith1Product -> createPointEventViewHolder(parent, 1)

            StoPromotionDiggerItem.Type.PointEventsWith4Products -> createPointEventViewHolder(parent, 4)

            // The no-result row always shows the error icon together with the no-matched-promotion
            // message.
            StoPromotionDiggerItem.Type.NoResult -> StoNoResultViewHolder(parent).apply {
                iconView.setImageResource(R.drawable.sto_icon_error)
                textView.text = parent.context.getString(R.string.sto_msg_no_matched_promotion)
            }

            StoPromotionDiggerItem.Type.Tutorial -> StoDiggerTutorialViewHolder(parent)

            StoPromotionDiggerItem.Type.NoProductCoupon -> StoEmptyViewHolder(parent)

            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also {
            // Every newly created holder gets the shared configuration before its first bind.
            configuration.applyTo(it)
        }
    }

    /**
     * State is saved both here and when the view is recycled, so a later bind can restore it.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    /**
     * Product grids have add-to-collection and promotion info turned off, and their store info
     * follows showStoreInfo.
     */
    private fun createNewProductsViewHolder(parent: ViewGroup, productCount: Int) =
        StoProductGridViewHolder(parent)
            .setProductCount(productCount)
            .setEnableAddCollection(false)
            .setEnablePromotionInfo(false)
            .setEnableStoreInfo(showStoreInfo)
            .setStoreInfoClickable(true)
            .setProductGridClickable(true)

    private fun createPromotionViewHolder(parent: ViewGroup) =
        StoPromotionGridViewHolder(parent)
            .setEnableStoreInfo(showStoreInfo)
            .setStoreInfoClickable(true)
            .setProductGridClickable(true)

    private fun createCouponViewHolder(parent: ViewGroup, productCount: Int) =
        StoCouponViewHolder(parent)
            .setProductCount(productCount)
            .setEnableSeparateTouchFeedback(true)
            .setEnableStoreInfo(showStoreInfo)
            .setStoreInfoClickable(true)
            .setCouponStatusClickable(true)

    /**
     * Point-event holders are built with exactly the same settings as coupon holders. They differ
     * only in the feed bound to them in onBindViewHolder.
     */
    private fun createPointEventViewHolder(parent: ViewGroup, productCount: Int) =
        StoCouponViewHolder(parent)
            .setProductCount(productCount)
            .setEnableSeparateTouchFeedback(true)
            .setEnableStoreInfo(showStoreInfo)
            .setStoreInfoClickable(true)
            .setCouponStatusClickable(true)

    /**
     * The listener is only stored here. It takes effect for filter bar holders created after this
     * call.
     */
    fun setOnFilterCheckedListener(filterCheckedListener: OnFilterCheckedListener?) {
        this.filterCheckedListener = filterCheckedListener
    }

    fun setOnSubCategoriesClickListener(subCategoriesClickListener: OnSubCategoriesClickListener?) {
        this.subCategoriesClickListener = subCategoriesClickListener
    }

    fun setOnTagToggleChangeListener(tagToggleChangeListener: CompoundButton.OnCheckedChangeListener?) {
        this.tagToggleChangeListener = tagToggleChangeListener
    }
}
