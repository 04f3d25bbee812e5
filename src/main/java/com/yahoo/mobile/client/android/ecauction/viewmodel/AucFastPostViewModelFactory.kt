/*
 * Builds an AucFastPostViewModel with a live room id, a listing item and an image path, which a
 * default ViewModelProvider factory cannot supply.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingItem

class AucFastPostViewModelFactory(private val liveRoomId: String, private val listingItem: AucListingItem, private val imagePath: String) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucFastPostViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucFastPostViewModel(liveRoomId, listingItem, imagePath) as T
        }

        // Any other requested class fails here instead of returning a wrong type.
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
