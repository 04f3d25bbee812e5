/*
 * Callbacks that a product list hands to its host for taps on promotions, details, add buttons and
 * images, plus a query for whether a product is selected.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.nsm

import android.view.View
import android.widget.ImageView

import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpLegacyProduct
import com.yahoo.mobile.client.android.ecshopping.models.shopping.ShpProductCouponList

interface ShpNsmListListener {
    fun onPromotionViewClicked(couponInfo: ShpProductCouponList)
    fun onDetailViewClicked()
    fun onAddButtonClicked(item: View, button: ImageView, product: ShpLegacyProduct)
    fun onImageViewClicked(product: ShpLegacyProduct)
    fun isProductSelected(product: ShpLegacyProduct): Boolean
}
