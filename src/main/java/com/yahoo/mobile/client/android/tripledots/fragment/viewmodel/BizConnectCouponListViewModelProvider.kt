/*
 * Builds the coupon list view model for a ViewModelProvider and hands it the category id this
 * factory holds, which may be null.
 */
package com.yahoo.mobile.client.android.tripledots.fragment.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

internal class BizConnectCouponListViewModelProvider(
    private val categoryId: String?
) : ViewModelProvider.Factory {
    /**
     * The unchecked cast holds because an instance is made only when modelClass accepts
     * BizConnectCouponListViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Only BizConnectCouponListViewModel or a supertype is built; any other class throws.
        return when {
            modelClass.isAssignableFrom(BizConnectCouponListViewModel::class.java) ->
                BizConnectCouponListViewModel(categoryId)
            else -> throw IllegalStateException("Unsupported view model class: $modelClass")
        } as T
    }
}
