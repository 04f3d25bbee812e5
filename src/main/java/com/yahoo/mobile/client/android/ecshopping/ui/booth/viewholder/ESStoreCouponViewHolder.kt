package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.yahoo.mobile.client.android.ecshopping.models.store.StoreECouponActivity
import com.yahoo.mobile.client.android.ecshopping.ui.ShpStoreCouponProductsLayout
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.EcouponPromotionItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.getConfiguration

/**
 * View holder for displaying coupon in store page.
 *
 * @param parent              parent view group
 * @param viewType            view type
 * @param receivedCouponIdSet received coupon id set
 */
class ESStoreCouponViewHolder(
        parent: ViewGroup,
        viewType: Int,
        receivedCouponIdSet: LiveData<Set<String>>
) : ESCouponViewHolder(parent, viewType) {

    /**
     * Store info and separate touch feedback are turned off because the store page already
     * supplies that context. The received state is observed for the holder's lifetime only when
     * the parent has a view-tree lifecycle owner; otherwise it is never updated.
     */
    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
        parent.findViewTreeLifecycleOwner()?.let { lifecycleOwner ->
            receivedCouponIdSet.observe(lifecycleOwner) { couponIdSet ->
                val coupon = getConfiguration().data as? EcouponPromotionItem ?: return@observe
                // A coupon with no activity id can never match the received set, so it is left as
                // bound.
                val activityId = coupon.ecouponActivity.activityId ?: return@observe
                val isReceived = couponIdSet.contains(activityId)

                // rebind only when the received state has changed
                if (isReceived != this.isReceived) {
                    // Calls the base bind directly, so the product grid is left as it was.
                    super.bindViewHolder(coupon.ecouponActivity, isReceived)
                }
            }
        }
    }

    /**
     *  Binds the coupon and updates the product grid with the given product names.
     */
    fun bindViewHolder(activity: StoreECouponActivity?, isReceived: Boolean, productNames: List<String>?) {
        // The base bind runs first, then the product grid is refreshed; a null list is passed
        // straight to the grid.
        super.bindViewHolder(activity, isReceived)
        productGridLayout?.updateContent(productNames)
    }
}
