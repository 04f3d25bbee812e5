/*
 * Holds the flash sale list tracker in a ViewModel, creating a default tracker unless one is
 * passed in.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.flashsale.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.flashsale.tracking.ShpFlashSaleListTracker

class ShpFlashSaleListViewModel(
    val tracker: ShpFlashSaleListTracker = ShpFlashSaleListTracker()
) : ViewModel()
