/*
 * Builds AucBoothFragmentViewModel for a ViewModelProvider, handing it the bundle and spaceId
 * given here. A request for any other ViewModel class throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucBoothFragmentViewModelFactory(private val bundle: Bundle, private val spaceId: String)
    : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts ViewModel itself or any supertype, so those requests get a
        // booth model too.
        if (modelClass.isAssignableFrom(AucBoothFragmentViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AucBoothFragmentViewModel(bundle, spaceId = spaceId) as T
        } else
            throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }

}
