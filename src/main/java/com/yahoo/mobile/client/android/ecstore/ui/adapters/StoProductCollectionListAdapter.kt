/*
 * Shows a mixed list of coupon entries and products. getItemViewType picks a view type from the
 * item's class, and for coupons from how many top product URLs it has. onCreateViewHolder maps
 * that type to a holder, and onBindViewHolder chooses the binding by holder class. Like the
 * batch-delete adapter, coupons use an isDirty flag that the diff reads and the bind clears.
 */
package com.yahoo.mobile.client.android.ecstore.ui.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.yahoo.mobile.client.android.ecstore.models.ECCityDistrictCollection
import com.yahoo.mobile.client.android.ecstore.models.ECProduct
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoEmptyViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductCollectionCouponViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoProductViewHolder
import com.yahoo.mobile.client.android.ecstore.ui.viewholder.StoSmallProductViewHolder
import com.yahoo.mobile.client.android.ecstore.uimodels.StoCouponInfo
import com.yahoo.mobile.client.android.libs.planeswalker.listing.ConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.DefaultConfigurableAdapter
import com.yahoo.mobile.client.android.libs.planeswalker.listing.setData

class StoProductCollectionListAdapter(
    private val showStoreInfo: Boolean
) : ListAdapter<Any, RecyclerView.ViewHolder>(diffCallback),
    ConfigurableAdapter by DefaultConfigurableAdapter() {

    /**
     * Read on each product bind; assigning it does not rebind rows already shown.
     */
    var cityDistrictCollection: ECCityDistrictCollection? = null

    override fun getItemViewType(position: Int): Int {
        // Any item that is neither StoCouponInfo nor ECProduct throws, so submitted lists may hold
        // only these two types.
        return when (getItem(position)) {
            is StoCouponInfo -> {
                // Zero URLs gives the empty holder and four gives the four-product layout; 1 and
                // any other count, such as 2 or 3, give the one-product layout.
                when ((getItem(position) as StoCouponInfo).getStoreTopProductUrls().size) {
                    0 -> VIEW_TYPE_COUPON_0_PRODUCT
                    1 -> VIEW_TYPE_COUPON_1_PRODUCT
                    4 -> VIEW_TYPE_COUPON_4_PRODUCTS
                    else -> VIEW_TYPE_COUPON_1_PRODUCT
                }
            }
            is ECProduct -> VIEW_TYPE_PRODUCT_ITEM
            else -> throw IllegalStateException("Unsupported view type at position: $position")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        getItem(position)?.let {
            holder.setData(position, it)
            // StoEmptyViewHolder matches neither branch, so coupons with no URLs get only setData.
            when (holder) {
                is StoProductCollectionCouponViewHolder -> {
                    val storeInfo = it as StoCouponInfo
                    holder.bindTo(storeInfo, storeInfo.isVisible)
                    // Cleared after binding so the next diff treats this coupon as unchanged
                    // unless it is marked again.
                    it.isDirty = false
                }
                is StoSmallProductViewHolder -> {
                    val product = it as ECProduct
                    // showStoreInfo comes from the constructor; the other flags and the action
                    // type are fixed for every product row.
                    holder.bindTo(
                        product,
                        cityDistrictCollection,
                        false,
                        showStoreInfo,
                        false,
                        StoProductViewHolder.ActionType.ADD_TO_CART
                    )
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Every holder created here gets the shared configuration applied before it is returned.
        return when (viewType) {
            VIEW_TYPE_COUPON_0_PRODUCT -> StoEmptyViewHolder(parent)
            VIEW_TYPE_COUPON_1_PRODUCT ->
                StoProductCollectionCouponViewHolder(parent).setProductCount(1)
            VIEW_TYPE_COUPON_4_PRODUCTS ->
                StoProductCollectionCouponViewHolder(parent).setProductCount(4)
            VIEW_TYPE_PRODUCT_ITEM -> StoSmallProductViewHolder(parent)
            else -> throw IllegalStateException("unsupported view type $viewType")
        }.also { configuration.applyTo(holder = it) }
    }

    companion object {

        /**
         * These keys link getItemViewType to onCreateViewHolder, so each must be distinct.
         */
        private const val VIEW_TYPE_COUPON_0_PRODUCT = 1
        private const val VIEW_TYPE_COUPON_1_PRODUCT = 2
        private const val VIEW_TYPE_COUPON_4_PRODUCTS = 3
        private const val VIEW_TYPE_PRODUCT_ITEM = 4

        private val diffCallback = object : DiffUtil.ItemCallback<Any>() {
            // Coupons match by activityId and products by productId; a coupon never matches a
            // product.
            override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when (oldItem) {
                    is StoCouponInfo -> {
                        newItem is StoCouponInfo && oldItem.coupon.activityId == newItem.coupon.activityId
                    }
                    is ECProduct -> {
                        newItem is ECProduct && oldItem.productId == newItem.productId
                    }
                    else -> false
                }
            }

            override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
                return when (oldItem) {
                    is StoCouponInfo -> {
                        // No coupon fields are compared. A changed coupon is redrawn only when its
                        // isDirty flag is true.
                        newItem is StoCouponInfo && !oldItem.isDirty && !newItem.isDirty
                    }
                    is ECProduct -> {
                        // Only name and price are compared, so changes to other product fields do
                        // not rebind the row.
                        newItem is ECProduct && oldItem.productName == newItem.productName &&
                                oldItem.price == newItem.price
                    }
                    else -> false
                }
            }
        }
    }
}
