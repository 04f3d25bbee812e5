/*
 * Supplies AucAddToCartViewModel built with its default tracker and repository; any model class
 * that AucAddToCartViewModel cannot be assigned to throws IllegalArgumentException.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucAddToCartViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(AucAddToCartViewModel::class.java) -> {
                AucAddToCartViewModel() as T
            }

            else -> throw IllegalArgumentException(
                "unsupported ViewModel class ${modelClass.canonicalName}, please implement the create function for it")
        }
    }
}
