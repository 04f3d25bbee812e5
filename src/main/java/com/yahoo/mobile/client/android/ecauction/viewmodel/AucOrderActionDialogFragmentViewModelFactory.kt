/*
 * Builds AucOrderActionViewModel from the Bundle it is given. Because of isAssignableFrom, a
 * request for a supertype of that class is also served, and any other requested class makes create
 * throw IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucOrderActionDialogFragmentViewModelFactory(private val bundle: Bundle) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (modelClass.isAssignableFrom(AucOrderActionViewModel::class.java)) {
            @Suppress("UNCHECKED_CAST") return AucOrderActionViewModel(bundle) as T
        }
        throw IllegalArgumentException("unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
    }
}
