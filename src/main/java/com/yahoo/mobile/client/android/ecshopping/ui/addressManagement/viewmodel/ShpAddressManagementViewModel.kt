package com.yahoo.mobile.client.android.ecshopping.ui.addressManagement.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.addressManagement.tracking.ShpAddressManagementTracker

/**
 * The address manager page is a web page, so the view model only holds its tracker.
 */
class ShpAddressManagementViewModel(
    val tracker: ShpAddressManagementTracker = ShpAddressManagementTracker()
) : ViewModel()
