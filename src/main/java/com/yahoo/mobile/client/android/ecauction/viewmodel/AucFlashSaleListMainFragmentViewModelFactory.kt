/*
 * Builds the flash sale list ViewModel with a given starting list of events, for
 * ViewModelProvider.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.FlashSale

class AucFlashSaleListMainFragmentViewModelFactory(
    private var flashSaleEvents: List<FlashSale> = emptyList()
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        when {
            // A class assignable from the ViewModel type gets a new instance built from the stored
            // events. Any other class throws IllegalArgumentException.
            modelClass.isAssignableFrom(AucFlashSaleListMainFragmentViewModel::class.java) -> {
                @Suppress("UNCHECKED_CAST")
                return AucFlashSaleListMainFragmentViewModel(flashSaleEvents) as T
            }
            else -> throw IllegalArgumentException("unknown ViewModel class")
        }
    }
}
