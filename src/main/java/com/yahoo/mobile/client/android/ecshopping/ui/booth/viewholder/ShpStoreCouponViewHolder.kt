/*
 * Shows an e-coupon card and keeps its received state in step with a shared LiveData set of
 * received coupon ids. The public bindViewHolder binds the data and refreshes the product grid.
 * The observer set up in init rebinds only the coupon part when its received state flips.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.booth.viewholder

import android.view.ViewGroup
import androidx.lifecycle.LiveData
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.yahoo.mobile.client.android.ecshopping.models.store.ShpStoreEcouponActivity
import com.yahoo.mobile.client.android.ecshopping.ui.booth.model.ShpStoreEcouponPromotionItem
import com.yahoo.mobile.client.android.libs.planeswalker.listing.configuration

internal class ShpStoreCouponViewHolder(
    parent: ViewGroup,
    productCount: Int,
    receivedCouponIdSet: LiveData<Set<String>>
) : ShpStoreBaseCouponViewHolder(parent, productCount) {

    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
        // If the parent has no lifecycle owner at construction, no observer is attached, and the
        // received state changes only through explicit binds.
        parent.findViewTreeLifecycleOwner()?.let { owner ->
            receivedCouponIdSet.observe(owner) { receivedCouponIdSet ->
                val self = this@ShpStoreCouponViewHolder
                // The coupon is read from the currently bound configuration data. Emissions that
                // arrive before a ShpStoreEcouponPromotionItem is bound, or for coupons without an
                // activityId, are ignored.
                val data = self.configuration.data as? ShpStoreEcouponPromotionItem ?: return@observe
                val couponActivity = data.ecouponActivity
                val couponId = couponActivity.activityId ?: return@observe
                val isReceived = receivedCouponIdSet.contains(couponId)
                // Rebinding happens only when the flag actually changes, so repeated emissions
                // don't redraw the card. The rebind passes null as the middle argument and leaves
                // the product grid as it is.
                if (self.isReceived != isReceived) {
                    super@ShpStoreCouponViewHolder.bindViewHolder(couponActivity, null, isReceived)
                }
            }
        }
    }

    /**
     * Binds the coupon activity and updates the product grid.
     */
    fun bindViewHolder(
        couponActivity: ShpStoreEcouponActivity?,
        isReceived: Boolean,
        productUrls: List<String?>?
    ) {
        super.bindViewHolder(couponActivity, null, isReceived)
        productGridLayout?.updateContent(productUrls)
    }
}
