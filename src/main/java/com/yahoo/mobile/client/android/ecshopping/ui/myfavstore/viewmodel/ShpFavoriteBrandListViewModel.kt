/*
 * Holds one tracker for the followed-brands screen, creating a default ShpFavoriteBrandListTracker
 * unless the caller passes another.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myfavstore.tracking.ShpFavoriteBrandListTracker

class ShpFavoriteBrandListViewModel(
    val tracker: ShpFavoriteBrandListTracker = ShpFavoriteBrandListTracker()
) : ViewModel()
