/*
 * Shows a paged list of store promotion items in a RecyclerView and picks one of many view holder
 * layouts for each item. An item's PromotionItemType ordinal serves as its view type.
 * getItemViewType reads that type from the item, onCreateViewHolder turns it back into a holder
 * class and layout, and onBindViewHolder casts the item to the matching model and fills the
 * holder. The received-coupon id set and the two click listeners are shared state handed to
 * holders. The listeners reach a holder only when it is created.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter

import android.view.ViewGroup

import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource.OnStoreBrandLookClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter.ESStorePromotionPagingSource.OnStoreTemplateClickListener
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.CrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.EcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.GeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.IPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionCountItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.PromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.StoreTemplateModuleItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCampaignViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCrossPromotionMultipleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESCrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESEmptyViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStoreCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStorePromotionViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStoreTemplateBrandLookViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ESStoreTemplateViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.PromotionCountViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.StoreTemplateHeaderViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * receivedCouponIdSet is read at bind time to mark coupons as received, and it is also handed to
 * each coupon holder. The DefaultConfigurableAdapter delegate supplies the configuration applied
 * to every newly created holder.
 */
class ESStorePromotionAdapter(
    private val receivedCouponIdSet: LiveData<Set<String>>
) : PagingDataAdapter<IPromotionItem, RecyclerView.ViewHolder>(
    diffCallback = diffCallback,
), ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Read only in onCreateViewHolder, so a holder built before setOnStoreBrandLookClickListener
     * keeps the listener that was set when it was built, which may be null.
     */
    private var storeBrandLookClickListener: OnStoreBrandLookClickListener? = null
    /**
     * Handed to each store template holder when it is created, under the same timing rule as the
     * brand look listener.
     */
    private var storeTemplateClickListener: OnStoreTemplateClickListener? = null

    /**
     * Uses the enum ordinal so the other two callbacks can map it back with PromotionItemType.of.
     * A position outside 0 until itemCount gives -1 without calling getItem; for example, position
     * 10 with itemCount 10 gives -1.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position in 0..<itemCount) {
            getItem(position)!!.getViewType().ordinal
        } else {
            -1
        }
    }

    /**
     * Takes the type from the holder rather than from the item, so every cast below relies on the
     * item at this position having the view type the holder was created for.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = PromotionItemType.of(holder.itemViewType)
        // A null item, such as a paging placeholder, returns before any binding. For every loaded
        // item, setData runs before the type-specific bind.
        val item = getItem(position) ?: return
        holder.setData(position, item)

        when (type) {
            PromotionItemType.CouponWithOneProduct,
            PromotionItemType.CouponWithFourProducts -> {
                val couponItem = item as EcouponPromotionItem
                val ecouponActivity = couponItem.ecouponActivity
                // Comparing with == true turns a null LiveData value into false. If no set has
                // been published yet, every coupon shows as not received; with the set {"a1"} and
                // activityId "a1", the coupon is received.
                val isReceived = receivedCouponIdSet.value?.contains(ecouponActivity.activityId) == true
                (holder as ESStoreCouponViewHolder).bindViewHolder(
                    ecouponActivity,
                    isReceived,
                    couponItem.productUrls?.filterNotNull(),
                )
            }

            PromotionItemType.CampaignWithOneProduct,
            PromotionItemType.CampaignWithFourProducts -> {
                // filterNotNull drops null URLs inside the list, but a null productUrls list is
                // passed on as null, as in the coupon branch.
                val campaignItem = item as CampaignItem
                (holder as ESCampaignViewHolder).bindViewHolder(
                    item = campaignItem,
                    topProductUrls = campaignItem.productUrls?.filterNotNull(),
                )
            }

            // One holder class serves promotions with one, two and three products, and it is given
            // only the item.
            PromotionItemType.GeneralPromotionHavingOneProduct,
            PromotionItemType.GeneralPromotionHavingTwoProducts,
            PromotionItemType.GeneralPromotionHavingThreeProducts -> {
                (holder as ESStorePromotionViewHolder).bindViewHolder(
                    item = item as GeneralPromotionHavingProductsItem
                )
            }

            PromotionItemType.PointActivityWithOneProduct,
            PromotionItemType.PointActivityWithFourProducts -> {
                // The point activity is converted to a point event feed before binding, and its
                // product URLs are filtered the same way as the coupon and campaign URLs.
                val pointActivityPromotionItem = item as PointActivityPromotionItem
                (holder as ESStorePointActivityViewHolder).bindViewHolder(
                    feed = pointActivityPromotionItem.pointActivity.asPointEventFeed(),
                    products = pointActivityPromotionItem.topProductUrls?.filterNotNull(),
                )
            }

            PromotionItemType.PromotionCount -> {
                (holder as PromotionCountViewHolder).bindTo(item as PromotionCountItem)
            }

            // The header binds without the item, so the item's content is not used here.
            PromotionItemType.StoreTemplateHeader -> {
                (holder as StoreTemplateHeaderViewHolder).bindTo()
            }

            PromotionItemType.StoreTemplateBrandLook -> {
                (holder as ESStoreTemplateBrandLookViewHolder).bindViewHolder(
                    module = (item as StoreTemplateModuleItem).module
                )
            }

            PromotionItemType.StoreTemplateTypeA,
            PromotionItemType.StoreTemplateTypeB,
            PromotionItemType.StoreTemplateTypeC,
            PromotionItemType.StoreTemplateTypeD,
            PromotionItemType.StoreTemplateTypeE,
            PromotionItemType.StoreTemplateTypeF,
            PromotionItemType.StoreTemplateTypeG,
            PromotionItemType.StoreTemplateTypeH -> {
                // All eight template layouts share this one binding path. Grid i goes to the i-th
                // image view and touch view of whichever layout was inflated.
                val storeTemplate = item as StoreTemplateModuleItem
                val templateHolder = holder as ESStoreTemplateViewHolder
                val module = storeTemplate.module
                // If module, grids or validGrid is null, the holder's views are left untouched.
                val grids = module?.grids?.validGrid
                if (grids != null) {
                    // getOrNull skips grids that have no matching view. With five valid grids and
                    // a four-image layout, the fifth grid is ignored. A layout with more views
                    // than grids keeps its extra views as they were.
                    grids.forEachIndexed { index, grid ->
                        val itemImage = templateHolder.imageViewList.getOrNull(index)
                        val touchView = templateHolder.touchViewList.getOrNull(index)
                        itemImage?.loadURL(grid.imageUrl)
                        // The link is kept only in the touch view's tag; nothing on this line sets
                        // a click handler.
                        touchView?.tag = grid.link
                    }
                }
            }

            PromotionItemType.CrossPromotionSingle -> {
                (holder as ESCrossPromotionSingleViewHolder).bindViewHolder(item as CrossPromotionItem)
            }

            // Single and multiple cross promotions bind the same CrossPromotionItem model into
            // different holders. Any type not matched in this when, such as CouponNoProduct, gets
            // only setData.
            PromotionItemType.CrossPromotionMultiple -> {
                (holder as ESCrossPromotionMultipleViewHolder).bindViewHolder(item as CrossPromotionItem)
            }

            else -> {
                // No-op
            }
        }
    }

    /**
     * Each listed type gets a new holder, and the result of the when goes through
     * configuration.applyTo so every holder receives the delegate's configuration. A type that is
     * not listed throws IllegalStateException.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (PromotionItemType.of(viewType)) {
            PromotionItemType.CouponWithOneProduct -> {
                // The 1 or 4 passed as viewType mirrors the one-product and four-product coupon
                // types. The same 1/4 split is used for campaigns as productGridType and for point
                // activities.
                ESStoreCouponViewHolder(
                    parent = parent,
                    viewType = 1,
                    receivedCouponIdSet = receivedCouponIdSet,
                )
            }

            PromotionItemType.CouponWithFourProducts -> {
                ESStoreCouponViewHolder(
                    parent = parent,
                    viewType = 4,
                    receivedCouponIdSet = receivedCouponIdSet,
                )
            }

            PromotionItemType.CampaignWithOneProduct -> {
                ESCampaignViewHolder(
                    parent = parent,
                    productGridType = 1,
                )
            }

            PromotionItemType.CampaignWithFourProducts -> {
                ESCampaignViewHolder(
                    parent = parent,
                    productGridType = 4,
                )
            }

            // One holder class serves one, two and three product promotions, so no product count
            // is passed at creation.
            PromotionItemType.GeneralPromotionHavingOneProduct,
            PromotionItemType.GeneralPromotionHavingTwoProducts,
            PromotionItemType.GeneralPromotionHavingThreeProducts -> {
                ESStorePromotionViewHolder(parent)
            }

            PromotionItemType.PointActivityWithOneProduct -> {
                ESStorePointActivityViewHolder(
                    parent = parent,
                    viewType = 1,
                )
            }

            PromotionItemType.PointActivityWithFourProducts -> {
                ESStorePointActivityViewHolder(
                    parent = parent,
                    viewType = 4,
                )
            }

            PromotionItemType.PromotionCount -> {
                PromotionCountViewHolder(parent)
            }

            PromotionItemType.StoreTemplateHeader -> {
                StoreTemplateHeaderViewHolder(parent)
            }

            PromotionItemType.StoreTemplateBrandLook -> {
                // The listener's value is captured at this moment; later setter calls do not reach
                // this holder.
                ESStoreTemplateBrandLookViewHolder(parent, storeBrandLookClickListener)
            }
            // Types A to H differ only in their layout resource. Each inflated layout decides how
            // many image and touch views onBindViewHolder can fill.
            PromotionItemType.StoreTemplateTypeA -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_a,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeB -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_b,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeC -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_c,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeD -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_d,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeE -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_e,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeF -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_f,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeG -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_g,
                    listener = storeTemplateClickListener,
                )
            }

            PromotionItemType.StoreTemplateTypeH -> {
                ESStoreTemplateViewHolder(
                    parent = parent,
                    layoutRes = R.layout.shp_esstore_store_template_h,
                    listener = storeTemplateClickListener,
                )
            }

            // CouponNoProduct gets an empty holder and has no bind branch.
            PromotionItemType.CouponNoProduct -> {
                ESEmptyViewHolder(parent)
            }

            PromotionItemType.CrossPromotionSingle -> {
                // shrinkMode is always false in this adapter.
                ESCrossPromotionSingleViewHolder(parent, shrinkMode = false)
            }

            PromotionItemType.CrossPromotionMultiple -> {
                ESCrossPromotionMultipleViewHolder(parent)
            }

            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also { configuration.applyTo(it) }

    /**
     * Call this before the list creates its brand look holders. Setting null affects only holders
     * created afterwards.
     */
    fun setOnStoreBrandLookClickListener(listener: OnStoreBrandLookClickListener?) {
        storeBrandLookClickListener = listener
    }

    /**
     * Same timing rule as the brand look setter: only holders created after this call get the new
     * listener.
     */
    fun setOnStoreTemplateClickListener(listener: OnStoreTemplateClickListener?) {
        storeTemplateClickListener = listener
    }

    companion object {
        /**
         * Referenced in the superclass constructor argument, so it lives in the companion and is
         * shared by every adapter instance.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<IPromotionItem>() {
            override fun areContentsTheSame(
                oldItem: IPromotionItem,
                newItem: IPromotionItem
            ): Boolean =
                oldItem.areContentsTheSame(newItem)

            // Identity is the view type alone. If a coupon item A is replaced by a different
            // coupon item B at the same place, DiffUtil treats them as the same item and reports a
            // content change, not a removal plus an insertion; the items' own areContentsTheSame
            // decides whether anything changed.
            override fun areItemsTheSame(oldItem: IPromotionItem, newItem: IPromotionItem): Boolean =
                oldItem.getViewType() == newItem.getViewType()
        }
    }
}
