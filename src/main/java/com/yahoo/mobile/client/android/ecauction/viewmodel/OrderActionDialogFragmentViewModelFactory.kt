/*
 * Builds an OrderActionViewModel holding the listing IDs given to this factory; a request for any
 * other class makes create throw IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class OrderActionDialogFragmentViewModelFactory(private val listingIds: List<String>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Also true when modelClass is a supertype of OrderActionViewModel, such as ViewModel
        // itself.
        if (modelClass.isAssignableFrom(OrderActionViewModel::class.java)) {
            return OrderActionViewModel(listingIds) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }

}
