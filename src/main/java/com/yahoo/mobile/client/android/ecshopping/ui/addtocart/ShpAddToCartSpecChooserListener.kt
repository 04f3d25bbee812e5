package com.yahoo.mobile.client.android.ecshopping.ui.addtocart

import android.app.Dialog

/**
 * Receives the spec chooser events of an add-to-cart flow: the chooser dialog is handed over to be
 * shown, and the user's add-to-cart, buy-now and close actions are reported.
 */
interface ShpAddToCartSpecChooserListener {
    fun onChooserCreated(bottomSheetDialog: Dialog)

    fun onChooserAddToCartClick(view: ShpAddToCartView?, productId: String, productName: String)

    fun onChooserBuyNowClick(view: ShpAddToCartView?, productId: String, productName: String)

    fun onChooserClose()
}
