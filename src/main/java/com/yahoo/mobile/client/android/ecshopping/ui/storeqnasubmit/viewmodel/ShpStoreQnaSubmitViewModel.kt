/*
 * Keeps a ShpStoreQnaSubmitTracker in a ViewModel, building a default one unless a caller supplies
 * it.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.storeqnasubmit.tracking.ShpStoreQnaSubmitTracker

class ShpStoreQnaSubmitViewModel(
    val tracker: ShpStoreQnaSubmitTracker = ShpStoreQnaSubmitTracker()
) : ViewModel()
