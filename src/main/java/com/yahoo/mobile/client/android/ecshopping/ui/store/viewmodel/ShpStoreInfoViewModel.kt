/*
 * Keeps a ShpStoreInfoTracker in a ViewModel, building a default one unless a caller supplies it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.store.tracking.ShpStoreInfoTracker

class ShpStoreInfoViewModel(
    val tracker: ShpStoreInfoTracker = ShpStoreInfoTracker()
) : ViewModel()
