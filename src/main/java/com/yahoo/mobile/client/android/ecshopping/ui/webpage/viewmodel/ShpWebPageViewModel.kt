/*
 * A ViewModel that only carries a page tracker, creating a default ShpWebPageTracker when none is
 * passed.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.webpage.viewmodel

import androidx.lifecycle.ViewModel

import com.yahoo.mobile.client.android.ecshopping.ui.webpage.tracker.ShpWebPageTracker

class ShpWebPageViewModel(
    val tracker: ShpWebPageTracker = ShpWebPageTracker()
) : ViewModel()
