/*
 * Creates AucRatingPostDialogFragmentViewModel from the order id stored in a Bundle under
 * ARG_ORDER_ID.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class AucRatingPostDialogFragmentViewModelFactory(
    private val bundle: Bundle
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The id is checked before the class, so a bundle without it throws IllegalStateException
        // even for an unsupported class.
        val orderId = checkNotNull(bundle.getString(ARG_ORDER_ID)) { "missing order id" }

        if (modelClass.isAssignableFrom(AucRatingPostDialogFragmentViewModel::class.java)) {
            return AucRatingPostDialogFragmentViewModel(orderId) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
    companion object {
        /**
         * Callers must store the order id under this key when they build the bundle.
         */
        const val ARG_ORDER_ID = "orderId"
    }
}
