/*
 * Builds FreeAdvertisementTypeSelectionViewModel from the posted item and repository held by the
 * factory, when the requested class is that ViewModel or a supertype of it.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.ECPostedItem
import com.yahoo.mobile.client.android.ecauction.models.repositories.FreeAdRepository

class FreeAdvertisementTypeSelectionViewModelFactory(
    private val postedItem: ECPostedItem,
    private val freeAdRepository: FreeAdRepository
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Without braces, the if covers only the return below, so every other class reaches the
        // throw.
        if (modelClass.isAssignableFrom(FreeAdvertisementTypeSelectionViewModel::class.java))
            @Suppress("UNCHECKED_CAST")
            return FreeAdvertisementTypeSelectionViewModel(postedItem, freeAdRepository) as T

        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
