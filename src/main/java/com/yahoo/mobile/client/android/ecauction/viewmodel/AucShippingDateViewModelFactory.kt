/*
 * Builds AucShippingDateViewModel with the post data it was given, so ViewModelProvider can supply
 * that constructor argument. Asking for any other class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

class AucShippingDateViewModelFactory(private val postDataUiModel: AucPostDataUiModel) :
    ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        when {
            // Also matches when the requested class is a supertype, such as ViewModel itself.
            modelClass.isAssignableFrom(AucShippingDateViewModel::class.java) -> {
                AucShippingDateViewModel(postDataUiModel)
            }
            else -> throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}," +
                    " please implement the create function for it"
            )
        } as T
}
