/*
 * Creates the bid-content view model from a fragment argument Bundle, which must hold a parcelled
 * BidContentUiModel under the ARG_UI_MODEL key before the first creation.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.uimodel.BidContentUiModel

class AucBidContentFragmentViewModelFactory(private val bundle: Bundle) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(AucBidContentFragmentViewModel::class.java) -> {
                // A missing or null entry under ARG_UI_MODEL fails fast with
                // IllegalStateException, while any unrelated class requested falls to the
                // IllegalArgumentException branch below.
                AucBidContentFragmentViewModel(
                    BundleCompat.getParcelable(
                        bundle,
                        ARG_UI_MODEL,
                        BidContentUiModel::class.java
                    ) ?: throw IllegalStateException("can't get BidContentUiModel"),
                )
            }

            else -> throw IllegalArgumentException("Unknown ViewModel class")
        } as T
    }

    companion object {
        /**
         * The Bundle key the fragment's arguments must use for the BidContentUiModel.
         */
        const val ARG_UI_MODEL = "arg_ui_model"
    }
}
