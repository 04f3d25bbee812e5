/*
 * Makes the top card like button stand in for the bottom bar's add-to-wishlist button by clicking
 * that button.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.minidetail

import android.view.View

import com.yahoo.mobile.client.android.ecshopping.core.databinding.ShpLayoutItemPageBottomBarBinding

private fun topCardLikeButtonClickListener(
    bottomBar: ShpLayoutItemPageBottomBarBinding
): (View) -> Unit = {
    bottomBar.productitemBtnAddToWishList.performClick()
}
