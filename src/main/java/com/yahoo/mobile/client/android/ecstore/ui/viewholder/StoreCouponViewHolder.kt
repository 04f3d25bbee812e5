/*
 * Coupon row for a store page: store info and separate touch feedback are switched off once, when
 * the holder is created, and the product grid is filled from a separately passed URL list.
 */
package com.yahoo.mobile.client.android.ecstore.ui.viewholder

import android.view.ViewGroup
import com.yahoo.mobile.client.android.ecstore.models.Coupon
import com.yahoo.mobile.client.android.ecstore.ui.ECCouponProductsLayout

class StoreCouponViewHolder(parent: ViewGroup, productCount: Int) : CouponViewHolder(parent, productCount) {

    init {
        setEnableStoreInfo(false)
        setEnableSeparateTouchFeedback(false)
    }

    fun bindTo(coupon: Coupon, productUrls: List<String>?) {
        // Null goes to the parent for the products; the grid is filled from productUrls below
        // instead, and a null list is passed on unchanged.
        super.bindTo(coupon, null)

        val productGridLayout: ECCouponProductsLayout? = productGridLayout
        productGridLayout?.updateContent(productUrls)
    }
}
