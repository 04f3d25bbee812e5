/*
 * ViewModel that holds a ShpMyAccountVvipStatusTracker, and builds a default one when the caller
 * passes none.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.myaccount.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.ui.myaccount.tracking.ShpMyAccountVvipStatusTracker

class ShpMyAccountVvipStatusViewModel (
    val tracker: ShpMyAccountVvipStatusTracker = ShpMyAccountVvipStatusTracker()
): ViewModel()
