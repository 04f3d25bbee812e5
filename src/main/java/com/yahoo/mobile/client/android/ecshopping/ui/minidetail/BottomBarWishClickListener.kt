/*
 * Forwards a click from any view to the bottom bar's add-to-wish-list button, so that button's own
 * click handling runs.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageBottomBarBinding

internal class BottomBarWishClickListener(
    private val bottomBar: ShpLayoutItemPageBottomBarBinding,
) : (View) -> Unit {
    override fun invoke(view: View) {
        bottomBar.productitemBtnAddToWishList.performClick()
    }
}
