/*
 * Supplies OriginalPhotoViewModel with its photo Uri, a constructor argument that a
 * ViewModelProvider cannot pass without a custom factory.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.net.Uri

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OriginalPhotoViewModelFactory(private val photoUri: Uri) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(OriginalPhotoViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return OriginalPhotoViewModel(photoUri) as T
        }
        // Any other requested class fails at once instead of returning a wrong type.
        throw IllegalArgumentException(
            "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it"
        )
    }
}
