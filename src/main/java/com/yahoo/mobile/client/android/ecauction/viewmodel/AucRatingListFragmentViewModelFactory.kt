/*
 * Creates AucRatingListFragmentViewModel with the ecid, role and order view type stored in the
 * factory, because the default factory cannot pass constructor arguments.
 */
package com.yahoo.mobile.client.android.ecauction.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.yahoo.mobile.client.android.ecauction.ECConstants.OrderViewType
import com.yahoo.mobile.client.android.ecauction.models.AucUserRole

class AucRatingListFragmentViewModelFactory(
    private val ecid: String,
    private val role: AucUserRole,
    private val orderViewType: OrderViewType
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Any class that AucRatingListFragmentViewModel can be assigned to is accepted, and every
        // other class is rejected.
        if (!modelClass.isAssignableFrom(AucRatingListFragmentViewModel::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel class")
        }
        return AucRatingListFragmentViewModel(ecid, role, orderViewType) as T
    }
}
