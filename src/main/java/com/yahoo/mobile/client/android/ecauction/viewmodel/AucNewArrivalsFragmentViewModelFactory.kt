/*
 * Creates AucNewArrivalsFragmentViewModel with the given space id for any requested class
 * assignable from it, and throws IllegalArgumentException naming any other requested class.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucNewArrivalsFragmentViewModelFactory(
    private val spaceId: String
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(AucNewArrivalsFragmentViewModel::class.java) -> {
            AucNewArrivalsFragmentViewModel(spaceId) as T
        }
        else -> throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
