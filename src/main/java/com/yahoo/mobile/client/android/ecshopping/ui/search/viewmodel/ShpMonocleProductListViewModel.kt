/*
 * Creates the screen-log use case bound to viewModelScope, so its work ends with the ViewModel,
 * and shares it with the tracker that callers use.
 */
package com.yahoo.mobile.client.android.ecshopping.ui.search.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.yahoo.mobile.client.android.ecshopping.ui.search.tracker.ShpMonocleProductListTracker
import com.yahoo.mobile.client.android.ecshopping.usecase.search.ShpSearchLogScreenUseCase

class ShpMonocleProductListViewModel : ViewModel() {

    val searchLogScreenUseCase = ShpSearchLogScreenUseCase(viewModelScope)

    val tracker = ShpMonocleProductListTracker(searchLogScreenUseCase)
}
