/*
 * Carries a ShpMyAccountOrderListTracker and nothing else. By default it builds a new tracker, and
 * a caller may supply one.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountOrderListTracker

class ShpMyAccountOrderListViewModel(
    val tracker: ShpMyAccountOrderListTracker = ShpMyAccountOrderListTracker()
) : ViewModel()
