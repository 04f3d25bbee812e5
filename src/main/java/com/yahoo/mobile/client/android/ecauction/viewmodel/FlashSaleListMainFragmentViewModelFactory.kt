/*
 * Gives a ViewModelProvider a FlashSaleListMainFragmentViewModel built with the stored event list,
 * when the requested class is that ViewModel or a supertype of it; any other class gets
 * IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.FlashSale

class FlashSaleListMainFragmentViewModelFactory(
        private var flashSaleEvents: List<FlashSale> = emptyList()
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(FlashSaleListMainFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return FlashSaleListMainFragmentViewModel(flashSaleEvents) as T
        }
        throw IllegalArgumentException("unknown ViewModel class")
    }
}
