/*
 * Keeps a ShpStorePurchaseNoteTracker in a ViewModel, so screens reach logScreen through the
 * tracker property.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.storePurchaseNote.viewmodel

import androidx.lifecycle.ViewModel
import com.yahoo.mobile.client.android.ecshopping.ui.storePurchaseNote.tracking.ShpStorePurchaseNoteTracker

class ShpStorePurchaseNoteViewModel(
    val tracker: ShpStorePurchaseNoteTracker = ShpStorePurchaseNoteTracker()
) : ViewModel()
