/*
 * Keeps a ShpStoreQnaResponseTracker in a ViewModel, creating a default one when the caller passes
 * none.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.store.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.store.tracking.ShpStoreQnaResponseTracker

class ShpStoreQnaResponseViewModel(
    val tracker: ShpStoreQnaResponseTracker = ShpStoreQnaResponseTracker()
) : ViewModel()
