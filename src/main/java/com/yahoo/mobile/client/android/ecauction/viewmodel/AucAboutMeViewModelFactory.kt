/*
 * Creates AucAboutMeViewModel from a fixed Bundle, so that view model can take its page arguments
 * through its constructor.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucAboutMeViewModelFactory(private val bundle: Bundle) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Requests for AucAboutMeViewModel or any of its supertypes get one; any other class
        // throws.
        if (modelClass.isAssignableFrom(AucAboutMeViewModel::class.java)) {
            return AucAboutMeViewModel(bundle) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
