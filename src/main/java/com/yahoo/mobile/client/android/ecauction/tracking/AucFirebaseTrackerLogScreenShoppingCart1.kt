/*
 * Builds, on each invoke, a new Bundle that aucScreenView marks as the shopping cart screen view,
 * with one label.
 */
package com.yahoo.mobile.client.android.ecauction.tracking

import android.os.Bundle

internal object AucFirebaseTrackerLogScreenShoppingCart1 : () -> Bundle? {
    override fun invoke(): Bundle? = Bundle().aucScreenView(
        AucScreenName.ShoppingCart, "shoppingcart"
    )
}
