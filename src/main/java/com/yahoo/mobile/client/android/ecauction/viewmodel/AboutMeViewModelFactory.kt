/*
 * Creates AboutMeViewModel with the given ecid, letting a ViewModelProvider build a view model
 * that needs a constructor argument.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AboutMeViewModelFactory(private val ecid: String) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also accepts supertypes such as ViewModel itself; any other class throws.
        if (modelClass.isAssignableFrom(AboutMeViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST")
            return AboutMeViewModel(ecid) as T
        }
        throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
