/*
 * Builds the intro compose view model from a post data model and a listing type given at
 * construction, so the framework can create it with those arguments; any other requested class
 * throws.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.AucListingType
import com.yahoo.mobile.client.android.ecauction.models.AucPostDataUiModel

class AucPostIntroComposeViewModelFactory(
    private val postDataUiModel: AucPostDataUiModel,
    private val listingType: AucListingType
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of that class, such as ViewModel itself.
        if (modelClass.isAssignableFrom(AucPostIntroComposeViewModel::class.java)) {
            return AucPostIntroComposeViewModel(postDataUiModel, listingType) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
