/*
 * Drives a RecyclerView of store feed rows built from one mixed list: a filter bar, a discount tag
 * toggle, bare Int markers that act as their own view type, and DiggerFeed cards. getItemViewType
 * maps each item to a view type, and onCreateViewHolder builds and configures the matching holder
 * with the listeners stored at that moment. onBindViewHolder then binds the data and restores
 * per-holder state that the delegated configuration saved on detach or recycle. The filter bar
 * reads the shared selectedFilter LiveData at bind time, and the diff callback decides which rows
 * rebind when a new list is submitted.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import android.widget.CompoundButton

import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecstore.core.R
import com.yahoo.mobile.client.android.ecstore.listener.OnFilterCheckedListener
import com.yahoo.mobile.client.android.ecstore.listener.StoFeedFilter
import com.yahoo.mobile.client.android.ecstore.models.DiggerFeed
import com.yahoo.mobile.client.android.ecstore.models.PromotionDiscountSelection
import com.yahoo.mobile.client.android.ecstore.models.StoreFeedFilterBarItem
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoCrossPromotionViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoDiggerTagToggleViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoEmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoFilterLayoutViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoNoResultViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoPromotionGridViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoStoreFeedTutorialViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

internal class StoStoreFeedsAdapter(
    private val selectedFilter: LiveData<StoFeedFilter>
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback), ConfigurableAdapter by DefaultConfigurableAdapter() {
    /**
     * Read only when a filter bar holder is created, so it must be set before that holder is first
     * built to reach it.
     */
    private var filterCheckedListener: OnFilterCheckedListener? = null
    private var tagToggleChangedListener: CompoundButton.OnCheckedChangeListener? = null
    /**
     * Marks every DiggerFeed row as changed, whatever its kind, so promotion and new-product cards
     * rebind too, not only coupon cards.
     */
    fun notifyAllCouponCardsChanged() {
        currentList.forEachIndexed { index, any ->
            if (any is DiggerFeed) {
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Scans the whole list and rebinds each DiggerFeed whose couponId equals the argument, so
     * several cards sharing one coupon all refresh; a null argument matches feeds whose couponId
     * is null.
     */
    fun notifyCouponCardChanged(couponId: String?) {
        currentList.forEachIndexed { index, any ->
            if (any is DiggerFeed) {
                if (any.couponId == couponId) {
                    notifyItemChanged(index)
                }
            }
        }
    }

    private fun createPromotionViewHolder(parent: ViewGroup): StoPromotionGridViewHolder {
        return StoPromotionGridViewHolder(parent)
            .setStoreInfoClickable(true)
            .setProductGridClickable(true)
    }

    private fun createCouponViewHolder(parent: ViewGroup, productCount: Int): StoCouponViewHolder {
        return StoCouponViewHolder(parent)
            .setProductCount(productCount)
            .setEnableSeparateTouchFeedback(true)
            .setStoreInfoClickable(true)
            .setCouponStatusClickable(true)
    }

    /**
     * Same setup as createCouponViewHolder: coupon and point-event rows share StoCouponViewHolder
     * and differ only in view type, which keeps their recycling pools apart.
     */
    private fun createPointEventViewHolder(parent: ViewGroup, productCount: Int): StoCouponViewHolder {
        return StoCouponViewHolder(parent)
            .setProductCount(productCount)
            .setEnableSeparateTouchFeedback(true)
            .setStoreInfoClickable(true)
            .setCouponStatusClickable(true)
    }

    /**
     * Int items are returned unchanged, so an Int placed in the list must equal a view type that
     * onCreateViewHolder handles, such as VIEW_TYPE_NO_RESULT or VIEW_TYPE_TUTORIAL. For
     * DiggerFeed the checks run in order and the first predicate that matches wins.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is Int -> item

            is StoreFeedFilterBarItem -> VIEW_TYPE_FILTERS

            is PromotionDiscountSelection -> VIEW_TYPE_TAG_TOGGLE

            is DiggerFeed -> {
                when {

                    item.isNewProductsFeed() -> getLayoutTypeForNewProducts(item)

                    item.isPromotionFeed() -> getLayoutTypeForPromotion(item)

                    item.isCrossPromotion() -> VIEW_TYPE_CROSS_PROMOTION

                    // Only storeTopProductCount 0 and 4 get their own layouts; any other count,
                    // for example 2 or 5, falls back to the one-product layout.
                    item.isCouponFeed() -> when (item.storeTopProductCount) {
                        0 -> VIEW_TYPE_NO_PRODUCT_COUPON
                        4 -> VIEW_TYPE_COUPON_WITH_4_PRODUCTS

                        else -> VIEW_TYPE_COUPON_WITH_1_PRODUCT
                    }

                    // A point event with no products shares the empty coupon view type with
                    // coupons.
                    item.isPointEventFeed() -> when (item.storeTopProductCount) {
                        0 -> VIEW_TYPE_NO_PRODUCT_COUPON
                        4 -> VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS

                        else -> VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT
                    }

                    else -> throw IllegalStateException("Unsupported type of DiggerFeed")
                }
            }

            else -> throw IllegalStateException("Unsupported item view type at position $position")
        }
    }

    /**
     * The count is capped at six before matching: productCount 9 becomes 6 and gives
     * VIEW_TYPE_NEW_PRODUCT_6, while 0, 1 or a negative count gives VIEW_TYPE_NEW_PRODUCT_1.
     */
    private fun getLayoutTypeForNewProducts(feed: DiggerFeed): Int = when (feed.productCount.coerceAtMost(MAX_PRODUCT_IMAGES)) {
        2 -> VIEW_TYPE_NEW_PRODUCT_2
        3 -> VIEW_TYPE_NEW_PRODUCT_3
        4 -> VIEW_TYPE_NEW_PRODUCT_4
        5 -> VIEW_TYPE_NEW_PRODUCT_5
        6 -> VIEW_TYPE_NEW_PRODUCT_6

        else -> VIEW_TYPE_NEW_PRODUCT_1
    }

    /**
     * Every promotion type builds the same holder in onCreateViewHolder, so the count here only
     * separates recycling pools.
     */
    private fun getLayoutTypeForPromotion(feed: DiggerFeed): Int = when (feed.productCount.coerceAtMost(MAX_PRODUCT_IMAGES)) {
        2 -> VIEW_TYPE_NEW_PROMOTION_2
        3 -> VIEW_TYPE_NEW_PROMOTION_3
        4 -> VIEW_TYPE_NEW_PROMOTION_4
        5 -> VIEW_TYPE_NEW_PROMOTION_5
        6 -> VIEW_TYPE_NEW_PROMOTION_6

        else -> VIEW_TYPE_NEW_PROMOTION_1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // setData runs for every holder before the type-specific binding below.
        val item = getItem(position)!!
        setData(holder, position, item)

        when (holder) {
            is StoFilterLayoutViewHolder -> {
                val filterBarItem = item as StoreFeedFilterBarItem
                // Throws if the LiveData has no value yet, so a filter must be selected before a
                // list containing the filter bar is bound.
                val selected = requireNotNull(selectedFilter.value)
                // The first bind installs the filter list; later binds on the same holder only
                // move the selection, so a changed filter list is not reinstalled on a reused
                // holder.
                if (!holder.hasFilter()) {
                    holder.setFilters(filterBarItem.filters, selected)
                } else {
                    holder.setSelectedFilter(selected)
                }
                // Clearing the flag after binding makes the next diff treat the bar as unchanged
                // unless something marks it dirty again.
                filterBarItem.isDirty = false
            }

            is StoDiggerTagToggleViewHolder -> holder.bindTo(item as PromotionDiscountSelection)

            is StoPromotionGridViewHolder -> holder.bindTo((item as DiggerFeed).asPromotionFeed())
            is StoCrossPromotionViewHolder -> holder.bindTo((item as DiggerFeed).asCrossPromotionFeed())

            is StoProductGridViewHolder -> holder.bindTo((item as DiggerFeed).asNewProductsFeed())

            is StoCouponViewHolder -> {
                item as DiggerFeed
                // A DiggerFeed that is neither a coupon nor a point event gets only setData in
                // this holder.
                if (item.isCouponFeed()) {
                    val feed = item.asCouponFeed()
                    holder.bindTo(feed, item.getStoreTopProductUrls())
                } else if (item.isPointEventFeed()) {
                    holder.bindTo(item.asPointEventFeed(), item.getStoreTopProductUrls())
                }
            }
        }

        // Restoring after bindTo lets the saved state override whatever the bind set; the state
        // comes from saveState in onViewDetachedFromWindow and onViewRecycled.
        configuration.restoreState(holder)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val holder = when (viewType) {
            VIEW_TYPE_FILTERS -> {
                // The listener value is captured now; replacing it later does not reach holders
                // that already exist.
                StoFilterLayoutViewHolder(parent).setOnFilterCheckedListener(filterCheckedListener)
            }

            VIEW_TYPE_TAG_TOGGLE -> {
                StoDiggerTagToggleViewHolder(parent, false)
                    .setOnClickListener(tagToggleChangedListener)
            }

            in VIEW_TYPE_NEW_PRODUCT_1..VIEW_TYPE_NEW_PRODUCT_6 -> {
                // The product count comes from the type's offset, e.g. VIEW_TYPE_NEW_PRODUCT_4 (7)
                // - 4 + 1 = 4 products.
                StoProductGridViewHolder(parent)
                    .setProductCount(viewType - VIEW_TYPE_NEW_PRODUCT_1 + 1)
                    .setEnableAddCollection(false)
                    .setEnablePromotionInfo(false)
                    .setStoreInfoClickable(true)
                    .setProductGridClickable(true)
            }

            in VIEW_TYPE_NEW_PROMOTION_1..VIEW_TYPE_NEW_PROMOTION_6 -> createPromotionViewHolder(parent)

            VIEW_TYPE_CROSS_PROMOTION -> StoCrossPromotionViewHolder(parent)

            VIEW_TYPE_COUPON_WITH_1_PRODUCT -> createCouponViewHolder(parent, 1)
            VIEW_TYPE_COUPON_WITH_4_PRODUCTS -> createCouponViewHolder(parent, 4)
            VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT -> createPointEventViewHolder(parent, 1)
            VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS -> createPointEventViewHolder(parent, 4)

            VIEW_TYPE_NO_RESULT -> StoNoResultViewHolder(parent).apply {
                iconView.setImageResource(R.drawable.sto_icon_error)
                textView.text = parent.context.getString(R.string.sto_msg_no_matched_promotion)
            }

            VIEW_TYPE_TUTORIAL -> StoStoreFeedTutorialViewHolder(parent)

            // Coupons and point events with zero top products render this empty holder.
            VIEW_TYPE_NO_PRODUCT_COUPON -> StoEmptyViewHolder(parent)

            else -> throw IllegalStateException("Invalid view type $viewType")
        }

        // Every new holder gets the delegated configuration before it is returned, before any
        // bind.
        configuration.applyTo(holder)

        return holder
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        configuration.saveState(holder)
    }

    fun setOnFilterCheckedListener(listener: OnFilterCheckedListener?) {
        filterCheckedListener = listener
    }

    fun setOnTagToggleChangeListener(listener: CompoundButton.OnCheckedChangeListener?) {
        tagToggleChangedListener = listener
    }

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Feed rows count as the same row when both store id and time match. The filter bar
            // and the toggle are each matched to any item of their own kind, and Int markers match
            // by value.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is DiggerFeed && newItem is DiggerFeed -> {
                    oldItem.storeId == newItem.storeId && oldItem.time == newItem.time
                }

                oldItem is StoreFeedFilterBarItem && newItem is StoreFeedFilterBarItem -> true
                oldItem is PromotionDiscountSelection && newItem is PromotionDiscountSelection -> true

                oldItem is Int && newItem is Int -> oldItem == newItem

                else -> false
            }

            // Int markers fall to the else branch, so they always count as changed and rebind on
            // every submit.
            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean = when {
                oldItem is DiggerFeed && newItem is DiggerFeed -> {
                    oldItem.content == newItem.content
                }

                // A dirty filter bar on either side forces a rebind
                oldItem is StoreFeedFilterBarItem && newItem is StoreFeedFilterBarItem -> {
                    !(oldItem.isDirty || newItem.isDirty)
                }

                // Only the display-only-shop-activities flag is compared, so other changes to the
                // selection do not trigger a rebind.
                oldItem is PromotionDiscountSelection
                    && newItem is PromotionDiscountSelection -> oldItem.isDisplayOnlyShopActivities ==
                    newItem.isDisplayOnlyShopActivities

                else -> false
            }
        }

        /**
         * Types are consecutive ints: new products 4..9, promotions 10..15, coupons 16-17, point
         * events 18-19, no result 20, tutorial 21, empty coupon 22, cross promotion 23. The
         * product and promotion blocks must stay contiguous because onCreateViewHolder matches
         * them with ranges.
         */
        private const val VIEW_TYPE_FILTERS = 2
        private const val VIEW_TYPE_TAG_TOGGLE = 3

        private const val VIEW_TYPE_NEW_PRODUCT_1 = 4
        private const val VIEW_TYPE_NEW_PRODUCT_2 = VIEW_TYPE_NEW_PRODUCT_1 + 1
        private const val VIEW_TYPE_NEW_PRODUCT_3 = VIEW_TYPE_NEW_PRODUCT_2 + 1
        private const val VIEW_TYPE_NEW_PRODUCT_4 = VIEW_TYPE_NEW_PRODUCT_3 + 1
        private const val VIEW_TYPE_NEW_PRODUCT_5 = VIEW_TYPE_NEW_PRODUCT_4 + 1
        private const val VIEW_TYPE_NEW_PRODUCT_6 = VIEW_TYPE_NEW_PRODUCT_5 + 1

        private const val VIEW_TYPE_NEW_PROMOTION_1 = VIEW_TYPE_NEW_PRODUCT_6 + 1
        private const val VIEW_TYPE_NEW_PROMOTION_2 = VIEW_TYPE_NEW_PROMOTION_1 + 1
        private const val VIEW_TYPE_NEW_PROMOTION_3 = VIEW_TYPE_NEW_PROMOTION_2 + 1
        private const val VIEW_TYPE_NEW_PROMOTION_4 = VIEW_TYPE_NEW_PROMOTION_3 + 1
        private const val VIEW_TYPE_NEW_PROMOTION_5 = VIEW_TYPE_NEW_PROMOTION_4 + 1
        private const val VIEW_TYPE_NEW_PROMOTION_6 = VIEW_TYPE_NEW_PROMOTION_5 + 1

        private const val VIEW_TYPE_COUPON_WITH_1_PRODUCT = VIEW_TYPE_NEW_PROMOTION_6 + 1
        private const val VIEW_TYPE_COUPON_WITH_4_PRODUCTS = VIEW_TYPE_COUPON_WITH_1_PRODUCT + 1

        private const val VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT = VIEW_TYPE_COUPON_WITH_4_PRODUCTS + 1
        private const val VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS = VIEW_TYPE_POINT_EVENTS_WITH_1_PRODUCT + 1

        /**
         * Public, so callers can put this value in the list as an Int marker row.
         */
        const val VIEW_TYPE_NO_RESULT = VIEW_TYPE_POINT_EVENTS_WITH_4_PRODUCTS + 1
        const val VIEW_TYPE_TUTORIAL = VIEW_TYPE_NO_RESULT + 1

        private const val VIEW_TYPE_NO_PRODUCT_COUPON = VIEW_TYPE_TUTORIAL + 1
        private const val VIEW_TYPE_CROSS_PROMOTION = VIEW_TYPE_NO_PRODUCT_COUPON + 1

        /**
         * Upper bound for the product count used to pick new-product and promotion layouts.
         */
        private const val MAX_PRODUCT_IMAGES = 6
    }
}
