/*
 * Gives the home shopping screen one device-tracking use case, one cart and promotion reminder use
 * case and one tracker, each created with the ViewModel.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.home.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.yahoo.mobile.client.android.ecshopping.ui.home.tracking.ShpShoppingTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.ShpTrackUserDeviceUseCase
import com.yahoo.mobile.client.android.ecshopping.usecase.reminder.ShpCartAndPromotionReminderUseCase

class ShpShoppingViewModel : ViewModel() {

    /**
     * Receives viewModelScope, so coroutines it launches in that scope are cancelled when this
     * ViewModel is cleared.
     */
    val trackUserDeviceUseCase = ShpTrackUserDeviceUseCase(viewModelScope)
    val cartAndPromotionReminderUseCase = ShpCartAndPromotionReminderUseCase()
    val tracker = ShpShoppingTracker()
}
