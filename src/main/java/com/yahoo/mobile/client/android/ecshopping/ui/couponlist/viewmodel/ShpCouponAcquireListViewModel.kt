/*
 * ViewModel that holds a ShpCouponAcquireListTracker, creating a fresh one by default, so the
 * tracker survives configuration changes.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.couponlist.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.couponlist.tracking.ShpCouponAcquireListTracker

internal class ShpCouponAcquireListViewModel(
    val tracker: ShpCouponAcquireListTracker = ShpCouponAcquireListTracker()
) : ViewModel()
