/*
 * Shows a paged list of store promotions, where each item's view-type enum picks both the view
 * holder that is built and the way the item is bound to it. The Paging library supplies the items
 * and the DiffUtil callback below decides how list updates are applied. onCreateViewHolder turns
 * an enum ordinal back into a type and builds the matching holder, passing a product count, a
 * layout or a listener. onBindViewHolder casts the item and the holder to the classes for that
 * same type. The click listeners are handed over only when a holder is created, so they should be
 * set before the list first shows items.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.adapter

import android.graphics.Rect
import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecshopping.adapters.viewholder.ShpStorePromotionGridViewHolder
import com.yahoo.mobile.client.android.ecshopping.core.R
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCampaignItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreCrossPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreEcouponPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreGeneralPromotionHavingProductsItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePointActivityPromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionCountItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItemType
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStorePromotionItemType.*
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreTemplateModuleItem
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCampaignViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCouponViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCrossPromotionMultipleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreCrossPromotionSingleViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreEmptyViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStorePointActivityViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStorePromotionCountViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreTemplateBrandLookViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreTemplateHeaderViewHolder
import com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder.ShpStoreTemplateViewHolder
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

/**
 * Adapter that builds and binds a different view holder for each promotion type. The
 * received-coupon set is read again on every coupon bind, and the window-bounds function is passed
 * on to the cross-promotion holders. Configuration support comes from DefaultConfigurableAdapter
 * by delegation.
 */
class ShpStorePromotionAdapter constructor(
    private val receivedCouponIdSet: LiveData<Set<String>>,
    private val getCurrentWindowBounds: () -> Rect
) : PagingDataAdapter<ShpStorePromotionItem, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    companion object {
        /**
         * Shared by every instance of the adapter, so it must hold no per-list state.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<ShpStorePromotionItem>() {
            // Any two items with the same view type count as the same item, even when they show
            // different promotions. areContentsTheSame then decides whether the row is rebound.
            override fun areItemsTheSame(
                oldItem: ShpStorePromotionItem,
                newItem: ShpStorePromotionItem
            ) = oldItem.getViewType() == newItem.getViewType()

            // Delegates to the item's own comparison, so each item class defines what counts as a
            // visible change.
            override fun areContentsTheSame(
                oldItem: ShpStorePromotionItem,
                newItem: ShpStorePromotionItem
            ) = oldItem.areContentsTheSame(newItem)
        }
    }

    /**
     * The view type is the enum ordinal. For example, an item whose type is the third constant
     * returns 2, and onCreateViewHolder maps it back through ShpStorePromotionItemType.of.
     * Positions outside 0 until itemCount return INVALID_TYPE. A null placeholder at a valid
     * position would throw on the non-null assertion.
     */
    override fun getItemViewType(position: Int): Int =
        if (position >= 0 && position < itemCount) {
            getItem(position)!!.getViewType().ordinal
        } else {
            RecyclerView.INVALID_TYPE
        }

    /**
     * The type is read from the holder rather than the item. Because holders are created per view
     * type, the casts in each branch match the holder that onCreateViewHolder built for that type.
     */
    override fun onBindViewHolder(baseHolder: RecyclerView.ViewHolder, position: Int) {
        val viewType = ShpStorePromotionItemType.of(baseHolder.itemViewType)
        // When the paged item at this position is null, the method returns and the holder keeps
        // whatever it showed before.
        val item = getItem(position) ?: return

        // Generic data binding runs first for every type, including types that fall through to the
        // empty else branch.
        baseHolder.setData(position, item)
        when (viewType) {
            // Each cast assumes the item class matches its view type. A mismatched pairing from
            // the data source would throw ClassCastException here.
            CouponWithOneProduct, CouponWithFourProducts -> {
                item as ShpStoreEcouponPromotionItem
                val holder = baseHolder as ShpStoreCouponViewHolder
                val ecouponActivity = item.ecouponActivity
                val ecouponId = ecouponActivity.activityId
                val productUrls = item.productUrls
                // When the LiveData has no value yet, the coupon is shown as not received.
                holder.bindViewHolder(
                    ecouponActivity,
                    receivedCouponIdSet.value?.contains(ecouponId) ?: false,
                    productUrls
                )
            }
            CampaignWithOneProduct, CampaignWithFourProducts -> {
                item as ShpStoreCampaignItem
                val holder = baseHolder as ShpStoreCampaignViewHolder
                holder.bindViewHolder(item, item.productUrls)
            }
            // All three general-promotion sizes share one holder class, which works out the layout
            // from the item itself.
            GeneralPromotionHavingOneProduct, GeneralPromotionHavingTwoProducts, GeneralPromotionHavingThreeProducts -> {
                item as ShpStoreGeneralPromotionHavingProductsItem
                val holder = baseHolder as ShpStorePromotionGridViewHolder
                holder.bindViewHolder(item)
            }

            PointActivityWithOneProduct, PointActivityWithFourProducts -> {
                item as ShpStorePointActivityPromotionItem
                val holder = baseHolder as ShpStorePointActivityViewHolder
                // The point activity is converted to the feed model that the holder expects,
                // together with the top product image URLs.
                holder.bindViewHolder(
                    item.pointActivity.asPointEventFeed(),
                    item.topProductUrls
                )
            }
            PromotionCount -> {
                item as ShpStorePromotionCountItem
                val holder = baseHolder as ShpStorePromotionCountViewHolder
                holder.bindTo(item)
            }
            // The header has no item data to bind, so no item cast is done.
            StoreTemplateHeader -> {
                val holder = baseHolder as ShpStoreTemplateHeaderViewHolder
                holder.bindTo()
            }

            StoreTemplateBrandLook -> {
                item as ShpStoreTemplateModuleItem
                val holder = baseHolder as ShpStoreTemplateBrandLookViewHolder
                holder.bindViewHolder(item.module)
            }
            // The eight template layouts share one holder class and differ only in the layout
            // chosen in onCreateViewHolder.
            StoreTemplateTypeA, StoreTemplateTypeB, StoreTemplateTypeC, StoreTemplateTypeD, StoreTemplateTypeE, StoreTemplateTypeF, StoreTemplateTypeG, StoreTemplateTypeH -> {
                item as ShpStoreTemplateModuleItem
                val holder = baseHolder as ShpStoreTemplateViewHolder
                // Each valid grid fills the image and touch view at the same index, if the layout has one
                item.module?.grids?.validGrid?.forEachIndexed { index, moduleGrid ->
                    val imageView = holder.imageViewList.getOrNull(index)
                    // getOrNull skips grids beyond the number of views in the layout. Views beyond
                    // the number of grids are not touched in this pass.
                    val touchView = holder.touchViewList.getOrNull(index)
                    imageView?.load(moduleGrid.imageUrl)
                    // The grid's link is stored in the touch view's tag rather than held in the
                    // adapter.
                    touchView?.tag = moduleGrid.link
                }
            }

            CrossPromotionSingle -> {
                item as ShpStoreCrossPromotionItem
                val holder = baseHolder as ShpStoreCrossPromotionSingleViewHolder
                holder.bindViewHolder(item)
            }

            CrossPromotionMultiple -> {
                item as ShpStoreCrossPromotionItem
                val holder = baseHolder as ShpStoreCrossPromotionMultipleViewHolder
                holder.bindViewHolder(item)
            }

            else -> {
            }
        }
    }

    /**
     * Every type has its own branch. Any type not covered, including an ordinal that of() cannot
     * map, ends in the IllegalStateException below.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val type = ShpStorePromotionItemType.of(viewType)
        return when (type) {
            // The second argument is 1 or 4, matching the product count in the type name. The same
            // pattern is used for the campaign and point-activity holders.
            CouponWithOneProduct -> ShpStoreCouponViewHolder(
                parent,
                1,
                receivedCouponIdSet = receivedCouponIdSet
            )
            CouponWithFourProducts -> ShpStoreCouponViewHolder(
                parent,
                4,
                receivedCouponIdSet = receivedCouponIdSet
            )
            CampaignWithOneProduct -> ShpStoreCampaignViewHolder(parent, 1)
            CampaignWithFourProducts -> ShpStoreCampaignViewHolder(parent, 4)
            GeneralPromotionHavingOneProduct, GeneralPromotionHavingTwoProducts, GeneralPromotionHavingThreeProducts -> ShpStorePromotionGridViewHolder(
                parent
            )

            PointActivityWithOneProduct -> ShpStorePointActivityViewHolder(parent, 1)
            PointActivityWithFourProducts -> ShpStorePointActivityViewHolder(parent, 4)

            PromotionCount -> ShpStorePromotionCountViewHolder(parent)
            StoreTemplateHeader -> ShpStoreTemplateHeaderViewHolder(parent)
            // The listener's value at this moment is passed in. A listener set later does not
            // reach holders that already exist.
            StoreTemplateBrandLook -> ShpStoreTemplateBrandLookViewHolder(
                parent,
                storeBrandLookClickListener
            )
            // For each template type A through H, only the layout resource changes. All of them
            // share storeTemplateClickListener.
            StoreTemplateTypeA -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_a,
                storeTemplateClickListener
            )
            StoreTemplateTypeB -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_b,
                storeTemplateClickListener
            )
            StoreTemplateTypeC -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_c,
                storeTemplateClickListener
            )
            StoreTemplateTypeD -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_d,
                storeTemplateClickListener
            )
            StoreTemplateTypeE -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_e,
                storeTemplateClickListener
            )
            StoreTemplateTypeF -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_f,
                storeTemplateClickListener
            )
            StoreTemplateTypeG -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_g,
                storeTemplateClickListener
            )
            StoreTemplateTypeH -> ShpStoreTemplateViewHolder(
                parent,
                R.layout.shp_esstore_store_template_h,
                storeTemplateClickListener
            )
            // Coupons with no products get an empty holder. In onBindViewHolder they reach only
            // setData and the else branch.
            CouponNoProduct -> ShpStoreEmptyViewHolder(parent)
            // The single variant passes false as its second argument. Both cross-promotion holders
            // get the window-bounds function, so they can query the current bounds later instead
            // of keeping a fixed size.
            CrossPromotionSingle -> ShpStoreCrossPromotionSingleViewHolder(
                parent,
                false,
                getCurrentWindowBounds
            )
            CrossPromotionMultiple -> ShpStoreCrossPromotionMultipleViewHolder(
                parent,
                getCurrentWindowBounds
            )
            else -> throw IllegalStateException("Unsupported viewType: $viewType")
        }.also {
            // The delegated configuration is applied once, when a holder is created, not on every
            // bind.
            configuration.applyTo(it)
        }
    }

    /**
     * Read only in onCreateViewHolder. Null is passed through to the brand-look holder as is.
     */
    private var storeBrandLookClickListener: ShpStorePromotionPagingSource.OnStoreBrandLookClickListener? =
        null

    /**
     * Affects only brand-look holders created after this call.
     */
    fun setOnStoreBrandLookClickListener(listener: ShpStorePromotionPagingSource.OnStoreBrandLookClickListener?) {
        this.storeBrandLookClickListener = listener
    }

    /**
     * Read only in onCreateViewHolder, where it is shared by all eight template holder variants.
     */
    private var storeTemplateClickListener: ShpStorePromotionPagingSource.OnStoreTemplateClickListener? =
        null

    /**
     * Affects only template holders created after this call. Passing null leaves later holders
     * without a click listener.
     */
    fun setOnStoreTemplateClickListener(listener: ShpStorePromotionPagingSource.OnStoreTemplateClickListener?) {
        this.storeTemplateClickListener = listener
    }
}
