/*
 * Builds AucFreeAdvertisementTypeSelectionViewModel through ViewModelProvider, supplying the
 * posted listing item and the free-ad repository that its constructor needs.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucSellerListingItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository

class AucFreeAdvertisementTypeSelectionViewModelFactory(private val postedItem: AucSellerListingItem,
                                                        private val freeAdRepository: FreeAdRepository)
    : ViewModelProvider.Factory {

    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {

        // isAssignableFrom also matches a request for a supertype of this view model; any other
        // class throws IllegalArgumentException.
        if (modelClass.isAssignableFrom(AucFreeAdvertisementTypeSelectionViewModel::class.java)) {
            return AucFreeAdvertisementTypeSelectionViewModel(postedItem, freeAdRepository) as T

        } else {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
    }
}
