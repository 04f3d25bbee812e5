/*
 * Builds ShippingDateViewModel instances around a given PostDataModel for a ViewModelProvider.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.PostDataModel

internal class ShippingDateViewModelFactory(private val postDataModel: PostDataModel) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that ShippingDateViewModel can be assigned to, including ViewModel itself,
        // gets a new instance; every other class throws.
        return if (modelClass.isAssignableFrom(ShippingDateViewModel::class.java)) {
            ShippingDateViewModel(postDataModel) as T
        } else {
            throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
            )
        }
    }
}
