/*
 * Builds BidContentFragmentViewModel around one ECProductDetail.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.models.ECProductDetail

class BidContentFragmentViewModelFactory(
    private val productDetail: ECProductDetail
): ViewModelProvider.Factory {

    /**
     * Any class that BidContentFragmentViewModel cannot be assigned to throws; otherwise the cast
     * is unchecked.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(BidContentFragmentViewModel::class.java)) {
            throw IllegalArgumentException(
                "Unknown ViewModel class"
            )
        }
        return BidContentFragmentViewModel(productDetail) as T
    }

}
