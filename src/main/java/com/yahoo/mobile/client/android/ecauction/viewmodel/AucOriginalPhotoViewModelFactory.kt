/*
 * Creates the original-photo view model with the Uri given to this factory. Any other requested
 * class throws IllegalArgumentException naming that class.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucOriginalPhotoViewModelFactory(private val photoUri: Uri) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        with(modelClass) {
            return when {
                isAssignableFrom(AucOriginalPhotoViewModel::class.java) ->
                    AucOriginalPhotoViewModel(photoUri) as T
                else -> throw IllegalArgumentException(
                        "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
            }
        }
    }
}
