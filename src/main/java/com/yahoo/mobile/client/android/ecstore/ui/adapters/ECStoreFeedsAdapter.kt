/*
 * Shows a store feed in a RecyclerView from a mixed list: filter selections, a promotion-only
 * toggle, DiggerFeed cards of several kinds, and plain Int items that are used directly as view
 * types. getItemViewType picks a view type from the item's class and, for feeds, from the feed
 * kind and product counts. onCreateViewHolder maps that type back to a holder class and applies
 * the delegated configuration, and onBindViewHolder casts the item to the model that holder
 * expects. Filter and toggle events go through fixed delegate listeners that forward to weakly
 * held outside listeners, so those listeners can be set before or after holders exist.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.IFilter
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection
import com.yahoo.mobile.client.android.ecstore.models.StoreFeedFilterSelection
import com.yahoo.mobile.client.android.ecstore.ui.FilterToggleButton
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.CrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.DiggerTagToggleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.EmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.FilterLayoutViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.NoResultViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedNewProductsViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedPointActivityViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoreFeedTutorialViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData
import java.lang.ref.WeakReference

/**
 * If the list can contain a StoreFeedFilterSelection, filterOptions must not be empty, because the
 * filter holder is built with filterOptions.first(), which throws on an empty list.
 */
class ECStoreFeedsAdapter(
    private val filterOptions: List<IFilter>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * An Int item is returned unchanged as its view type, so the only Int values that can be
     * submitted are those onCreateViewHolder handles, such as VIEW_TYPE_TUTORIAL and
     * VIEW_TYPE_NO_RESULT.
     */
    companion object {
        private const val VIEW_TYPE_FILTERS = 2
        private const val VIEW_TYPE_TAG_TOGGLE = 3
        /**
         * The six NEW_PRODUCT values must stay consecutive and in order, because
         * onCreateViewHolder tests them as a range and subtracts VIEW_TYPE_NEW_PRODUCT_1 to get
         * the image count.
         */
        private const val VIEW_TYPE_NEW_PRODUCT_1 = 4
        private const val VIEW_TYPE_NEW_PRODUCT_2 = 5
        private const val VIEW_TYPE_NEW_PRODUCT_3 = 6
        private const val VIEW_TYPE_NEW_PRODUCT_4 = 7
        private const val VIEW_TYPE_NEW_PRODUCT_5 = 8
        private const val VIEW_TYPE_NEW_PRODUCT_6 = 9
        /**
         * These must also stay consecutive for the range check in onCreateViewHolder.
         */
        private const val VIEW_TYPE_NEW_PROMOTION_1 = 10
        private const val VIEW_TYPE_NEW_PROMOTION_2 = 11
        private const val VIEW_TYPE_NEW_PROMOTION_3 = 12
        private const val VIEW_TYPE_NEW_PROMOTION_4 = 13
        private const val VIEW_TYPE_NEW_PROMOTION_5 = 14
        private const val VIEW_TYPE_NEW_PROMOTION_6 = 15
        private const val VIEW_TYPE_COUPON_WITH_1_PRODUCT = 16
        private const val VIEW_TYPE_COUPON_WITH_4_PRODUCTS = 17
        private const val VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT = 18
        private const val VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS = 19
        const val VIEW_TYPE_TUTORIAL = 21
        private const val VIEW_TYPE_NO_PRODUCT_COUPON = 22
        private const val VIEW_TYPE_CROSS_PROMOTION = 23
        const val VIEW_TYPE_NO_RESULT = 20

        /**
         * Upper limit on the product count used to choose a layout; larger counts use the
         * six-image layout.
         */
        private const val MAX_PRODUCT_IMAGES = 6

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Any two items of the same model class count as the same item, and Int items match
            // only when their values are equal. A DiggerFeed whose data changed is therefore
            // diffed as a change at its position, not as a removal plus an insertion.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return (oldItem is DiggerFeed && newItem is DiggerFeed) ||
                        (oldItem is StoreFeedFilterSelection && newItem is StoreFeedFilterSelection) ||
                        (oldItem is PromotionDiscountSelection && newItem is PromotionDiscountSelection) ||
                        (oldItem is Int && newItem is Int && oldItem == newItem)
            }

            // DiggerFeeds are compared only by content, filters by the selected filter's value,
            // and toggles by their flag. Int items and mixed pairs always compare as changed, so
            // Int rows are rebound on every submitted list.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when {
                    oldItem is DiggerFeed && newItem is DiggerFeed ->
                        oldItem.content == newItem.content
                    oldItem is StoreFeedFilterSelection && newItem is StoreFeedFilterSelection ->
                        oldItem.filter.value == newItem.filter.value
                    oldItem is PromotionDiscountSelection && newItem is PromotionDiscountSelection ->
                        oldItem.isDisplayOnlyShopActivities == newItem.isDisplayOnlyShopActivities
                    else -> false
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The item is matched against its model class, and for a DiggerFeed the kind checks run in
        // the order written. A feed that passes more than one check gets the first match, and a
        // feed that passes none throws.
        return when(val item = getItem(position)) {
            is StoreFeedFilterSelection -> VIEW_TYPE_FILTERS
            is PromotionDiscountSelection -> VIEW_TYPE_TAG_TOGGLE
            is DiggerFeed -> {
                when {
                    item.isNewProductsFeed() -> getLayoutTypeForNewProducts(item)
                    item.isPromotionFeed() -> getLayoutTypeForPromotion(item)
                    item.isCrossPromotion() -> VIEW_TYPE_CROSS_PROMOTION
                    item.isCouponFeed() -> {
                        // Example: a coupon feed with storeTopProductCount 0 gets the empty
                        // holder, 4 gets the four-product layout, and any other count, such as 2
                        // or 5, gets the one-product layout.
                        when (item.storeTopProductCount) {
                            0 -> VIEW_TYPE_NO_PRODUCT_COUPON
                            4 -> VIEW_TYPE_COUPON_WITH_4_PRODUCTS
                            else -> VIEW_TYPE_COUPON_WITH_1_PRODUCT
                        }
                    }
                    item.isPointEventFeed() -> {
                        // Point-event feeds with no top products share the coupon's empty view
                        // type.
                        when (item.storeTopProductCount) {
                            0 -> VIEW_TYPE_NO_PRODUCT_COUPON
                            4 -> VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS
                            else -> VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT
                        }
                    }
                    else -> throw IllegalStateException("Unsupported type of DiggerFeed")
                }
            }
            is Int -> item
            else -> throw IllegalStateException("Unsupported item view type at position $position")
        }
    }

    /**
     * Example: productCount 9 is capped to 6 and gives VIEW_TYPE_NEW_PRODUCT_6; 0 or a negative
     * count falls through to VIEW_TYPE_NEW_PRODUCT_1.
     */
    private fun getLayoutTypeForNewProducts(feed: DiggerFeed): Int {
        return when (feed.productCount.coerceAtMost(MAX_PRODUCT_IMAGES)) {
            1 -> VIEW_TYPE_NEW_PRODUCT_1
            2 -> VIEW_TYPE_NEW_PRODUCT_2
            3 -> VIEW_TYPE_NEW_PRODUCT_3
            4 -> VIEW_TYPE_NEW_PRODUCT_4
            5 -> VIEW_TYPE_NEW_PRODUCT_5
            6 -> VIEW_TYPE_NEW_PRODUCT_6
            else -> VIEW_TYPE_NEW_PRODUCT_1
        }
    }

    /**
     * All six promotion types create the same holder class, but separate types give each product
     * count its own recycled view pool.
     */
    private fun getLayoutTypeForPromotion(feed: DiggerFeed): Int {
        return when (feed.productCount.coerceAtMost(MAX_PRODUCT_IMAGES)) {
            1 -> VIEW_TYPE_NEW_PROMOTION_1
            2 -> VIEW_TYPE_NEW_PROMOTION_2
            3 -> VIEW_TYPE_NEW_PROMOTION_3
            4 -> VIEW_TYPE_NEW_PROMOTION_4
            5 -> VIEW_TYPE_NEW_PROMOTION_5
            6 -> VIEW_TYPE_NEW_PROMOTION_6
            else -> VIEW_TYPE_NEW_PROMOTION_1
        }
    }

    /**
     * Scans the whole current list and notifies every DiggerFeed whose couponId equals the
     * argument, not just the first one. A null couponId matches feeds whose couponId is null.
     */
    fun notifyCouponCardChanged(couponId: String?) {
        currentList.forEachIndexed { index, any ->
            if (any is DiggerFeed && any.couponId == couponId) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Rebinds every DiggerFeed row of any feed kind; filter, toggle and Int rows are left
     * unchanged.
     */
    fun notifyAllCouponCardsChanged() {
        currentList.forEachIndexed { index, any ->
            if (any is DiggerFeed) {
                notifyItemChanged(index)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when {
            // The first filter option is passed as the initial selection.
            viewType == VIEW_TYPE_FILTERS -> FilterLayoutViewHolder(parent, filterOptions, filterOptions.first())
                    .setOnFilterCheckedListener(delegateFilterChecked)
            viewType == VIEW_TYPE_TAG_TOGGLE -> {
                DiggerTagToggleViewHolder(parent, false).setOnClickListener(delegateTagToggleChanged)
            }
            viewType in VIEW_TYPE_NEW_PRODUCT_1..VIEW_TYPE_NEW_PRODUCT_6 -> {
                // The view type encodes the number of product images (1..6)
                StoreFeedNewProductsViewHolder(parent, viewType - VIEW_TYPE_NEW_PRODUCT_1 + 1)
            }
            viewType in VIEW_TYPE_NEW_PROMOTION_1..VIEW_TYPE_NEW_PROMOTION_6 -> StoreFeedPromotionViewHolder(parent)
            viewType == VIEW_TYPE_CROSS_PROMOTION -> CrossPromotionViewHolder(parent)
            viewType == VIEW_TYPE_COUPON_WITH_1_PRODUCT -> StoreFeedCouponViewHolder(parent, 1)
            viewType == VIEW_TYPE_COUPON_WITH_4_PRODUCTS -> StoreFeedCouponViewHolder(parent, 4)
            viewType == VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT -> StoreFeedPointActivityViewHolder(parent, 1)
            viewType == VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS -> StoreFeedPointActivityViewHolder(parent, 4)
            viewType == VIEW_TYPE_NO_RESULT -> {
                // The icon and message are set once when the holder is created, because
                // onBindViewHolder has no case for this holder.
                NoResultViewHolder(parent).apply {
                    iconView.setImageResource(R.drawable.sto_icon_error)
                    textView.text = parent.context.getString(R.string.sto_msg_no_matched_promotion)
                }
            }
            viewType == VIEW_TYPE_TUTORIAL -> StoreFeedTutorialViewHolder(parent)
            viewType == VIEW_TYPE_NO_PRODUCT_COUPON -> EmptyViewHolder(parent)
            else -> throw IllegalStateException("Invalid view type $viewType")
        }
        // The configuration supplied through ConfigurableAdapter delegation is applied to each new
        // holder, whatever its type.
        configuration.applyTo(holder)

        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // setData is called for every row before the holder-specific binding below.
        setData(holder, position, item)

        // Each cast relies on getItemViewType having chosen this holder from the same item. The
        // no-result, tutorial and empty holders have no case here and receive only setData.
        when (holder) {
            is FilterLayoutViewHolder -> holder.bindTo(item as StoreFeedFilterSelection)
            is DiggerTagToggleViewHolder -> holder.bindTo(item as PromotionDiscountSelection)
            is StoreFeedPromotionViewHolder -> {
                val feed = (item as DiggerFeed).asPromotionFeed()
                holder.bindViewHolder(feed)
            }
            is CrossPromotionViewHolder -> {
                val feed = (item as DiggerFeed).asCrossPromotionFeed()
                holder.bindViewHolder(feed)
            }
            is StoreFeedPointActivityViewHolder -> {
                val feed = item as DiggerFeed
                // Point-event and coupon holders also receive the store's top product URLs beside
                // the converted feed.
                holder.bindTo(feed.asPointEventFeed(), feed.getStoreTopProductUrls())
            }
            is StoreFeedNewProductsViewHolder -> {
                val feed = (item as DiggerFeed).asNewProductsFeed()
                holder.bindViewHolder(feed)
            }
            is StoreFeedCouponViewHolder -> {
                val feed = item as DiggerFeed
                holder.bindTo(feed.asCouponFeed(), feed.getStoreTopProductUrls())
            }
        }
    }

    // Listeners are held weakly; the delegates forward events to them if still alive
    private var onFilterCheckedListenerRef: WeakReference<OnFilterCheckedListener>? = null
    /**
     * The delegate reads the weak reference each time an event arrives. A listener set after
     * holders exist still gets events, and events are dropped once the listener has been
     * garbage-collected.
     */
    private val delegateFilterChecked = object : OnFilterCheckedListener {
        override fun onFilterChecked(button: FilterToggleButton, position: Int) {
            onFilterCheckedListenerRef?.get()?.onFilterChecked(button, position)
        }
    }

    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener) {
        // Only a weak reference is kept, so the caller must keep the listener reachable itself; a
        // new call replaces the previous listener.
        onFilterCheckedListenerRef = WeakReference(listener)
    }

    private var onTagToggleChangeListenerRef: WeakReference<CompoundButton.OnCheckedChangeListener>? = null
    /**
     * Given to every toggle holder at creation; it forwards to the listener currently held, if
     * any.
     */
    private val delegateTagToggleChanged = object : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            onTagToggleChangeListenerRef?.get()?.onCheckedChanged(buttonView, isChecked)
        }
    }

    fun setOnTagToggleChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        onTagToggleChangeListenerRef = WeakReference(listener)
    }
}
